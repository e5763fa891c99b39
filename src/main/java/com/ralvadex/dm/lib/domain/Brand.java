/*
 * Serializable, Gson-mapped car brand with id, name and image, plus list helpers that look brands
 * up by id. equals and hashCode both use id and name, while compareTo orders by name alone,
 * ignoring case. NULL is one shared placeholder instance, recognised by identity through isNULL.
 */
package com.ralvadex.dm.lib.domain;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Brand implements Serializable, Comparable<Brand> {

    private static final long serialVersionUID = -1905526049221680638L;

    public static final Brand NULL = new Brand();

    @SerializedName("id")
    private String id = "";

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private ImageInfo image;

    public Brand() {
    }

    public Brand(String id, String name) {
        setId(id);
        setName(name);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageInfo getImage() {
        return image;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    /**
     * Identity check: a fresh new Brand() has the same id and name as NULL and is equal to it, yet
     * isNULL returns false for it.
     */
    public boolean isNULL() {
        return this == NULL;
    }

    /**
     * Returns the first brand whose id matches, or null when none does; id must be non-null.
     */
    public static Brand findItem(List<Brand> list, String id) {
        for (Brand brand : list) {
            if (id.equals(brand.getId()))
                return brand;
        }
        return null;
    }

    @Override
    public int compareTo(@NonNull Brand o) {
        // Example: "audi" sorts before "BMW" because case is ignored.
        return name.compareToIgnoreCase(o.getName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Brand brand = (Brand) o;

        if (!getId().equals(brand.getId())) return false;
        return getName() != null ? getName().equals(brand.getName()) : brand.getName() == null;

    }

    @Override
    public int hashCode() {
        int result = getId().hashCode();
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }

    public static class BrandList {

        public List<Brand> list;

        public BrandList(List<Brand> list) {
            this.list = list;
        }
    }

    /**
     * Returns true on the first brand whose id equals brandId, and false for an empty list.
     */
    public static boolean containsBrand(List<Brand> brands, String brandId) {
        for (Brand brand: brands) {
            if (brand.getId().equals(brandId))
                return true;
        }
        return false;
    }
}
