/*
 * Saves a nickname plus grade and subject for the given CurrentUser. The nickname update runs
 * first, then the grade and subject ids are stored as extra info under "pocket" with the realm
 * keys below. Success returns an empty string, and an AccountException becomes an
 * APIRequestException.
 */
package com.nd.k12.app.pocketlearning.command.user;

import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.AccountException;

import java.util.HashMap;
import java.util.Map;

public class MaFUpdateUserInfoCommand extends BaseCommand<String>{
    CurrentUser currentUser;
    String nickName,gradeId,subjectId;
    /**
     * MaFGetUserExInfoCommand requests these same two keys, so the two commands stay in step only
     * while both use these strings.
     */
    public final static String KEY_GRADE = "realm_key_grade";
    public final static String KEY_SUBJECT = "realm_key_subject";

    public MaFUpdateUserInfoCommand(CurrentUser currentUser, String nickName, String gradeId, String subjectId) {
        this.currentUser = currentUser;
        this.gradeId=gradeId;
        this.subjectId=subjectId;
        this.nickName=nickName;
    }

    @Override
    public String doExecute() throws APIRequestException {
        try {
            // If this nickname update throws, the grade and subject below are never sent.
            currentUser.updateUserNickNmae(nickName);
            Map<String, String> params = new HashMap<String, String>();
            params.put(KEY_GRADE, gradeId);
            params.put(KEY_SUBJECT,subjectId);
            // Both entries go in a single call, with ids stored exactly as given, including null.
            currentUser.updateUserExInfo("pocket", params);
            return "";

        } catch (AccountException ex) {

            throw new APIRequestException(ex.getCode().getCode(), ex.getCode().getDescription());
        }
    }
}
