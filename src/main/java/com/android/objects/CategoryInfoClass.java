package com.android.objects;

import java.util.ArrayList;

/**
 * One category of the server's list. name and images come from the server; type (Easy, Medium,
 * Hard) and category (the display name) are set by the app from name.
 */
public class CategoryInfoClass {
    public String name;
    public ArrayList<String> images;
    public String type;
    public String category;
}
