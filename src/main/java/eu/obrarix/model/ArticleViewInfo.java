/*
 * Plain holder for one view record: its row id, a key, and the article and service ids, with
 * getters only for the key and the article id.
 */
package eu.obrarix.model;

public class ArticleViewInfo
{
    private Long id;
    private String key;
    private String articleId;
    private String serviceId;

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
