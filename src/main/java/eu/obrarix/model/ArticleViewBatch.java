package eu.obrarix.model;

import java.util.ArrayList;

public class ArticleViewBatch extends ArticleViewRow
{
    private ArrayList<ArticleViewInfo> infos;

    public ArrayList<ArticleViewInfo> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<ArticleViewInfo> infos) {
        this.infos = infos;
    }

}
