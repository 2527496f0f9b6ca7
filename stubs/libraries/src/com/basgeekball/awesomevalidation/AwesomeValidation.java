/*
 * Stand-in for the AwesomeValidation library (com.basgeekball:awesome-validation), which no
 * registry here serves. A rule ties a view id of an Activity to a regular expression; validate()
 * looks each view up in that Activity, sets the error text on every EditText whose text does not
 * match, and answers whether all matched. A view the Activity does not hold is skipped. A rule
 * may also name the EditText itself (and its error text), for fields that live in a Dialog.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        rules.add(new Rule(activity, viewId, Pattern.compile(regex), errMsgId));
    }

    public void addValidation(EditText editText, String regex, String errMsg) {
        Rule rule = new Rule(null, 0, Pattern.compile(regex), 0);
        rule.editText = editText;
        rule.errMsg = errMsg;
        rules.add(rule);
    }

    public boolean validate() {
        boolean valid = true;
        for (Rule rule : rules) {
            View view = rule.editText != null ? rule.editText : rule.activity.findViewById(rule.viewId);
            if (!(view instanceof EditText)) {
                continue;
            }
            EditText editText = (EditText) view;
            if (rule.pattern.matcher(editText.getText().toString()).matches()) {
                editText.setError(null);
            } else {
                editText.setError(rule.errMsg != null ? rule.errMsg : rule.activity.getString(rule.errMsgId));
                valid = false;
            }
        }
        return valid;
    }

    private static class Rule {
        final Activity activity;
        final int viewId;
        final Pattern pattern;
        final int errMsgId;
        EditText editText;
        String errMsg;

        Rule(Activity activity, int viewId, Pattern pattern, int errMsgId) {
            this.activity = activity;
            this.viewId = viewId;
            this.pattern = pattern;
            this.errMsgId = errMsgId;
        }
    }
}
