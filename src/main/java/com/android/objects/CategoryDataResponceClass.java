/*
 * Holds the parsed category response: a status code and a wrapper whose list holds the categories.
 */
package com.android.objects;

import java.util.ArrayList;

/**
 * The server's category response: {"statuscode":1,"categoryMainInfoClass":{"categoryInfoClasses":[...]}}.
 */
public class CategoryDataResponceClass {
    public int statuscode;
    public CategoryMainInfoClass categoryMainInfoClass;

    public static class CategoryMainInfoClass {
        public ArrayList<CategoryInfoClass> categoryInfoClasses;
    }
}
