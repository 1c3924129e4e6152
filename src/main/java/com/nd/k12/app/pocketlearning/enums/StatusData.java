/*
 * Pairs each record state with an int id: NORMAL is 0 and DELETE is 1.
 */
package com.nd.k12.app.pocketlearning.enums;

public enum  StatusData {

    NORMAL(0),
    DELETE(1);

    StatusData(int id){
        this.id = id;
    }
    public int id;
}
