/*
 * Changes the nickname through the given CurrentUser's updateUserNickNmae. On success it returns
 * an empty string, and an AccountException becomes an APIRequestException carrying the same code
 * and description.
 */
package com.nd.k12.app.pocketlearning.command.user;

import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.AccountException;

public class MaFUpdateNickNameCommand extends BaseCommand<String>{
    CurrentUser currentUser;
    String nickName;
    public MaFUpdateNickNameCommand(CurrentUser currentUser, String nickName) {
        this.currentUser = currentUser;
        this.nickName=nickName;
    }

    @Override
    public String doExecute() throws APIRequestException {
        try {
            currentUser.updateUserNickNmae(nickName);
            // The empty string only signals completion and carries no data from the update.
            return "";
        } catch (AccountException ex) {
            throw new APIRequestException(ex.getCode().getCode(), ex.getCode().getDescription());
        }
     }
}
