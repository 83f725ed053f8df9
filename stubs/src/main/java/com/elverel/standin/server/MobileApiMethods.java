// Stand-in for the product's server: the web client API methods of the mobile app, added to the
// web client API. enrollDevice ({width, height, pixelRatio}) keeps the signed-in user's device
// and answers its id; a size that is no positive number is refused with 400.
package com.elverel.standin.server;

import static com.elverel.standin.server.WebClientApiHandler.object;

import com.google.gson.JsonObject;

public final class MobileApiMethods
{
    public static final String DEVICES = "devices";

    private MobileApiMethods()
    {
    }

    public static void addTo(WebClientApiHandler webClientApi, ServerState state)
    {
        webClientApi.addMethod("enrollDevice", c -> {
            JsonObject device = object("userId", c.session.userId, "width", size(c, "width"), "height",
                    size(c, "height"), "pixelRatio", size(c, "pixelRatio"));
            return object("id", state.insert(DEVICES, device).get("id").getAsInt());
        });
    }

    private static double size(WebClientApiHandler.Call c, String name)
    {
        double value;
        try
        {
            value = Double.parseDouble(c.required(name));
        }
        catch (NumberFormatException e)
        {
            value = 0;
        }
        if (value <= 0)
        {
            throw new AreaHandler.Refused(400, String.format("%s must be a positive number", name));
        }
        return value;
    }
}
