/*
 * Gives each sign-in state an int status: 1 when signed in and 0 when not.
 */
package com.nd.k12.app.pocketlearning.enums;

public enum  SignInStatus {


    HAS_SIGN(1),
    NO_SIGN(0);

    private SignInStatus(int i){
        this.status = i;
    }

    public int status;
}
