/*
 * Models a survey card of type code 7 and supplies its questions. getSurveys builds a new list on
 * each call, and each Survey pairs a title with the answer strings that SurveyCardViewRenderer
 * shows in a spinner.
 */
package remoto.library.cards.survey;

import java.util.ArrayList;

import remoto.library.cards.RemotoCard;

public class SurveyCard extends RemotoCard {

    public static final int TYPE = 7;

    /**
     * Inner class, so each Survey needs an enclosing SurveyCard. values stays null until
     * setValues, and getValues returns the stored list itself, so a caller's changes show in the
     * Survey.
     */
    public class Survey {
        String title;
        ArrayList<String> values;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<String> getValues() {
            return values;
        }

        public void setValues(ArrayList<String> values) {
            this.values = values;
        }
    }

    public ArrayList<Survey> getSurveys(){

        ArrayList<Survey> list = new ArrayList<>();

        Survey survey = new Survey();
        survey.setTitle("Your driving experience");
        ArrayList<String> values = new ArrayList<>();
        values.add("1 year");
        values.add("2 years");
        values.add("3 years");
        values.add("4 years");
        values.add("5 years");
        values.add("More than 5 years");
        survey.setValues(values);
        list.add(survey);

        survey = new Survey();
        survey.setTitle("How often do you change cars?");
        // A new list is needed here; reusing the first one would make both surveys share, and
        // show, all eight answers.
        values = new ArrayList<>();
        values.add("Once a year");
        values.add("More than once a years");
        survey.setValues(values);
        list.add(survey);

        return list;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
