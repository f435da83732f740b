/*
 * Plain record of an old scheme entry: its value, and a position that starts at -1.
 */
package com.app.config.abtest.info;

/**
 * 旧版实验方案记录(ab_test_ab_history_v2)
 */
public class ABValueInfoOld {
    public int position = -1;
    public String value;
}
