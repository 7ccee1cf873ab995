package com.jallaren.model;

// One login button of the login views: type ("google", "fb", "quick", ...), label and icon.
public class JallaRenLoginTypeItem {
    public String type;
    public String name;
    public int drawable_id;
}
