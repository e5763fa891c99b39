/*
 * Minimal holder of a row id and an article id, extended by ArticleViewBatch.
 */
package eu.obrarix.model;

public class ArticleViewRow
{
    private Long id;
    private String articleId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
