/*
 * Reads the account User from the CurrentUser passed to the constructor. Any AccountException is
 * converted into an APIRequestException built from the exception code's getCode and
 * getDescription, so callers handle a single exception type.
 */
package com.nd.k12.app.pocketlearning.command.user;

import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;

public class MaFGetUserCommand extends BaseCommand<User>{
    CurrentUser currentUser;

    public MaFGetUserCommand(CurrentUser currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public User doExecute() throws APIRequestException {
        try {

            return currentUser.getUserInfo();

        } catch (AccountException ex) {

            // The code object supplies both the code and the message for the new exception, so the
            // original stack trace is not carried over.
            throw new APIRequestException(ex.getCode().getCode(), ex.getCode().getDescription());
        }    
     }
}
