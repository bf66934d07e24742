/*
 * Immutable holder for the strings shown for one pack and the package name that its store page is
 * opened with. Every field is set once, in the constructor.
 */
package com.BeltaTia.zombieinvasion.Model;

/**
 * A character pack offered in the main menu's "more characters" sheet.
 */
public class Product {

    private final String name;
    private final String price;
    private final String description;
    /**
     * Appended to both the market URI and the web store URI.
     */
    private final String packageName;
    private final String title;

    /**
     * The price is display text and is shown exactly as given.
     */
    public Product(String name, String price, String description, String packageName, String title) {
        this.name = name;
        this.price = price;
        this.description = description;
        this.packageName = packageName;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }
}
