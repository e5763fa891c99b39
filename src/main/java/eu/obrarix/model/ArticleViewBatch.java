/*
 * Article view row extended with a name and a list of per-view info records; it is the element
 * type passed to UserPackagesListener.
 */
package eu.obrarix.model;

import java.util.ArrayList;

public class ArticleViewBatch extends ArticleViewRow
{
    private ArrayList<ArticleViewInfo> infos;
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ArticleViewInfo> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<ArticleViewInfo> infos) {
        this.infos = infos;
    }

}
