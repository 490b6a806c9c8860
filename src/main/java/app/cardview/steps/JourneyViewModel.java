/*
 * Keeps a journey's JSON array and its list of legs in a ViewModel, so they outlive the views that
 * show them.
 */
package app.cardview.steps;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import org.json.JSONArray;

public class JourneyViewModel extends ViewModel {

    public JSONArray json;
    public ArrayList<Leg> legs;
}
