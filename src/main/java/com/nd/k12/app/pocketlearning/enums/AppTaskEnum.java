/*
 * Lists the reward task kinds. Each pairs a numeric type from 1 to 3 with a Chinese display name,
 * both read through getters.
 */
package com.nd.k12.app.pocketlearning.enums;

public enum  AppTaskEnum {

    AWARD_LOGIN(1, "登录奖励"),
    AWARD_REG(2,"注册奖励"),
    AWARD_SIGE_IN(3,"签到奖励");

    AppTaskEnum(int id, String name){
        this.type = id;
        this.name = name;
    }

    int type;
    String name;

    public int getType(){ return type;}
    public String getName(){ return name; }
}
