/*
 * Renders survey cards. createViewHolder inflates card_survey and wraps it in a SurveyViewHolder.
 * bindView fills that holder's surveys container with one item_survey row per Survey, each showing
 * the title and a spinner of the answers. The constructor keeps the context and a LayoutInflater
 * for bindView to use.
 */
package remoto.library.cards.survey;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import remoto.library.R;
import remoto.library.cards.CardViewRenderer;

public class SurveyCardViewRenderer extends CardViewRenderer<SurveyCard, SurveyViewHolder> {

    private Context mContext;
    private LayoutInflater  inflater;

    public SurveyCardViewRenderer(int type, @NonNull Context context) {
        super(type, context);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(@NonNull SurveyCard items, @NonNull SurveyViewHolder surveyViewHolder) {
        // A recycled holder still holds rows from its previous card, so they are cleared first;
        // otherwise rows would pile up on every bind.
        surveyViewHolder.surveys.removeAllViews();
        ArrayList<SurveyCard.Survey> surveys = items.getSurveys();
        for (int i=0; i< surveys.size(); i++) {
            // With a null root the row's own layout parameters are dropped, and addView gives it
            // the LinearLayout's defaults.
            View view = inflater.inflate(R.layout.item_survey, null);
            ((TextView)view.findViewById(R.id.title)).setText(surveys.get(i).getTitle());
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
            // With no dropdown resource set, ArrayAdapter uses simple_spinner_item for the open
            // list as well as the closed spinner.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_item,
                    surveys.get(i).getValues());
            spinner.setAdapter(adapter);
            surveyViewHolder.surveys.addView(view);
        }
    }

    @NonNull
    @Override
    public SurveyViewHolder createViewHolder(@Nullable ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_survey, parent, false);
        return new SurveyViewHolder(view);
    }
}
