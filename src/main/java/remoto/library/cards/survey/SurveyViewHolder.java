/*
 * Holds one survey card's views, finding the surveys LinearLayout once at creation;
 * SurveyCardViewRenderer clears and refills it on each bind.
 */
package remoto.library.cards.survey;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import remoto.library.R;

public class SurveyViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout surveys;

    public SurveyViewHolder(View itemView) {
        super(itemView);
        surveys = (LinearLayout) itemView.findViewById(R.id.surveys);
    }
}
