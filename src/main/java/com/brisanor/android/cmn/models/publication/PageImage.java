/*
 * Describes a page image by path, alternate path and label, and resolves the path to a file on
 * disk, preferring a double-resolution JPEG variant when one is present.
 */
package com.brisanor.android.cmn.models.publication;

import com.brisanor.android.cmn.parsers.ParsedElement;

import java.io.File;

/**
 * Page image.
 */
public class PageImage implements ParsedElement {

    public String path;

    public String alternatePath;

    public String label;

    public PageImage(String path, String alternatePath, String label) {
        this.path = path;
        this.alternatePath = alternatePath;
        this.label = label;
    }

    /**
     * @return The "@2x" variant of a JPEG image if it exists, else the image itself, or null if neither exists.
     */
    public File getFile() {
        String imagePath = path;
        String retinaImagePath = "";

        if (imagePath.indexOf(".png") == -1) {
            int extInd = imagePath.indexOf(".jpeg");
            if (extInd == -1) {
                extInd = imagePath.indexOf(".jpg");
                if (extInd != -1) {
                    retinaImagePath = imagePath.substring(0, extInd) + "@2x.jpg";
                }
            } else {
                retinaImagePath = imagePath.substring(0, extInd) + "@2x.jpeg";
            }
        }
        File imgFile = new File(retinaImagePath);
        if (!imgFile.exists()) {
            imgFile = new File(imagePath);
        }

        return (imgFile.exists() ? imgFile : null);
    }

    @Override
    public Frame getFrameVO() {
        return null;
    }
}
