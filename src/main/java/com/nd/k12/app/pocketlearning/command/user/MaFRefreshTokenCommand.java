/*
 * Asks UCManager to refresh the given token and returns its Boolean result. An AccountException is
 * rethrown as an APIRequestException built from the exception code's getCode and getDescription.
 */
package com.nd.k12.app.pocketlearning.command.user;

import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

public class MaFRefreshTokenCommand extends BaseCommand<Boolean>{
    String token;

    public MaFRefreshTokenCommand( String token) {
        this.token = token;
    }

    @Override
    public Boolean doExecute() throws APIRequestException {
        try {
             // The Boolean comes straight from refreshToken and is returned boxed, without any
             // check here.
             return UCManager.getInstance().refreshToken(token);
        } catch (AccountException ex) {

            throw new APIRequestException(ex.getCode().getCode(), ex.getCode().getDescription());
        }
     }
}
