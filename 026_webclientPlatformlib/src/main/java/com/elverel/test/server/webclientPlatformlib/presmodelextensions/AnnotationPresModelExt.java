/*
 * Fetches the annotations for one visual from the server and converts each into an
 * AnnotationPresModel. A GetAnnotationsCommand runs through ServerCommandWrapper, and each map
 * entry of the reply becomes a typed model.
 */
package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.google.gson.Gson;
import com.elverel.commands.generatedObjs.Annotations.GetAnnotationsCommand;
import com.elverel.presModel.generatedObjs.AnnotationPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.commands.Command;

import java.util.ArrayList;
import java.util.Map;

public class AnnotationPresModelExt {

    public static ArrayList<AnnotationPresModel> getModels(VisualIDPresModel visualID) {

        ArrayList<AnnotationPresModel> models = new ArrayList<AnnotationPresModel>();

        GetAnnotationsCommand command = new GetAnnotationsCommand().setVisualID(visualID);
        ArrayList<Map> result = new ArrayList<Map>();
        // The raw ArrayList class is passed as the expected reply type, so each entry is then
        // handled as an untyped Map.
        result = ServerCommandWrapper.executeServerCommand((Command) command,
                ServerCommandWrapper.CCUIBlocking.immediately, result.getClass());

        Gson gson = new Gson();
        for (Map model : result) {
            // Each map is written back to JSON and read as AnnotationPresModel, so Gson matches
            // its keys to the model's fields.
            String json = gson.toJson(model);
            models.add(gson.fromJson(json, AnnotationPresModel.class));
        }
        return models;
    }
}
