/*
 * Holds a sign template: ids, name, description, image and logo addresses, layout and sign type,
 * colour, two sets of dimensions, shop product ids, ordering, publish state and a component list.
 * The class has no setters, so its fields get values through field-level deserialization. The
 * @SerializedName on signType shows this is Gson, with the JSON key sign_type mapped to signType.
 * A saved custom sign nests its product details in product_json, which is itself a TemplateDTO.
 */
package com.bp.signage.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A sign template, or a custom sign saved from one.
 */
public class TemplateDTO {

    /**
     * Id of a saved custom sign, 0 for a template.
     */
    private int id;
    /**
     * Separate from id; read both to tell a template from a saved sign built on one.
     */
    private int template_id;
    private int product_id;
    private String name;
    private String description;
    private String image;
    private String template_logo;
    /**
     * "vertical" or "horizontal" layout.
     */
    private String type;
    /**
     * Filled from the JSON key sign_type; every other field takes its JSON key from its own name.
     */
    @SerializedName("sign_type")
    private String signType;
    private String color;
    /**
     * Two sizes are kept, one for the sign alone and one for the sign with a logo; the shop
     * product ids below follow the same split.
     */
    private int height;
    private int width;
    private int height_with_logo;
    private int width_with_logo;
    private int woocomerce_product_id;
    private int woocomerce_product_id_with_logo;
    private int order;
    /**
     * 0 for a template that is not published yet.
     */
    private int published;
    /**
     * Gson leaves this null when the JSON has no components key.
     */
    private ArrayList<ComponentesDTO> components;
    /**
     * For a saved custom sign, the product details it was saved with.
     */
    private TemplateDTO product_json;

    public int getId() {
        return id;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getTemplate_logo() {
        return template_logo;
    }

    public String getType() {
        return type;
    }

    public String getSignType() {
        return signType;
    }

    public String getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight_with_logo() {
        return height_with_logo;
    }

    public int getWidth_with_logo() {
        return width_with_logo;
    }

    public int getWoocomerce_product_id() {
        return woocomerce_product_id;
    }

    public int getWoocomerce_product_id_with_logo() {
        return woocomerce_product_id_with_logo;
    }

    public int getOrder() {
        return order;
    }

    public int getPublished() {
        return published;
    }

    public ArrayList<ComponentesDTO> getComponents() {
        return components;
    }

    public TemplateDTO getProduct_json() {
        return product_json;
    }
}
