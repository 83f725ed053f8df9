// Stands in for the product's pres-model mapper: the Gson set up to map the pres-model JSON onto
// the generated classes. Enum constants and renamed fields go by their @SerializedName (plain
// Gson); on top of that a draw item becomes the subclass its "type" names, and a zone's
// presModelHolder ({"visual": {...}} or {"flipboard": {...}}) becomes the pres model it holds.
package com.elverel.presModel.typeAdapter;

import com.elverel.presModel.generatedObjs.DrawFillRectPresModel;
import com.elverel.presModel.generatedObjs.DrawGroupPresModel;
import com.elverel.presModel.generatedObjs.DrawItemPresModel;
import com.elverel.presModel.generatedObjs.DrawPathPresModel;
import com.elverel.presModel.generatedObjs.DrawPenPresModel;
import com.elverel.presModel.generatedObjs.DrawPolylinePresModel;
import com.elverel.presModel.generatedObjs.DrawSolidBrushPresModel;
import com.elverel.presModel.generatedObjs.DrawTextPresModel;
import com.elverel.presModel.generatedObjs.FlipboardPresModel;
import com.elverel.presModel.generatedObjs.PresentationModelTypeName;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PresModelMapper {
    private static final Map<PresentationModelTypeName, Class<? extends DrawItemPresModel>> DRAW_ITEMS =
            new EnumMap<>(PresentationModelTypeName.class);
    private static final Map<String, Class<?>> HOLDERS = new LinkedHashMap<>();

    static {
        DRAW_ITEMS.put(PresentationModelTypeName.drawGroup, DrawGroupPresModel.class);
        DRAW_ITEMS.put(PresentationModelTypeName.drawPath, DrawPathPresModel.class);
        DRAW_ITEMS.put(PresentationModelTypeName.drawPen, DrawPenPresModel.class);
        DRAW_ITEMS.put(PresentationModelTypeName.drawPolyline, DrawPolylinePresModel.class);
        DRAW_ITEMS.put(PresentationModelTypeName.drawFillRect, DrawFillRectPresModel.class);
        DRAW_ITEMS.put(PresentationModelTypeName.drawSolidBrush, DrawSolidBrushPresModel.class);
        DRAW_ITEMS.put(PresentationModelTypeName.drawText, DrawTextPresModel.class);
        HOLDERS.put("visual", VisualPresModel.class);
        HOLDERS.put("flipboard", FlipboardPresModel.class);
    }

    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new DrawItemAdapterFactory())
            .registerTypeAdapterFactory(new ZoneAdapterFactory())
            .create();

    private static class DrawItemAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() != DrawItemPresModel.class) {
                return null;
            }
            TypeAdapterFactory self = this;
            return (TypeAdapter<T>) new TypeAdapter<DrawItemPresModel>() {
                @Override
                public void write(JsonWriter out, DrawItemPresModel item) throws IOException {
                    Class<? extends DrawItemPresModel> cls = item == null ? DrawItemPresModel.class : item.getClass();
                    writeAs(gson, self, cls, out, item);
                }

                @Override
                public DrawItemPresModel read(JsonReader in) throws IOException {
                    JsonElement tree = gson.getAdapter(JsonElement.class).read(in);
                    if (tree.isJsonNull()) {
                        return null;
                    }
                    PresentationModelTypeName typeName =
                            gson.fromJson(tree.getAsJsonObject().get("type"), PresentationModelTypeName.class);
                    Class<? extends DrawItemPresModel> cls = DRAW_ITEMS.getOrDefault(typeName, DrawItemPresModel.class);
                    return gson.getDelegateAdapter(self, TypeToken.get(cls)).fromJsonTree(tree);
                }
            };
        }
    }

    private static class ZoneAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() != ZonePresModel.class) {
                return null;
            }
            TypeAdapter<ZonePresModel> delegate = gson.getDelegateAdapter(this, TypeToken.get(ZonePresModel.class));
            return (TypeAdapter<T>) new TypeAdapter<ZonePresModel>() {
                @Override
                public void write(JsonWriter out, ZonePresModel zone) throws IOException {
                    JsonElement tree = delegate.toJsonTree(zone);
                    for (Map.Entry<String, Class<?>> holder : HOLDERS.entrySet()) {
                        if (zone != null && holder.getValue().isInstance(zone.presModelHolder)) {
                            JsonObject wrapped = new JsonObject();
                            wrapped.add(holder.getKey(), gson.toJsonTree(zone.presModelHolder));
                            tree.getAsJsonObject().add("presModelHolder", wrapped);
                        }
                    }
                    gson.getAdapter(JsonElement.class).write(out, tree);
                }

                @Override
                public ZonePresModel read(JsonReader in) throws IOException {
                    JsonElement tree = gson.getAdapter(JsonElement.class).read(in);
                    ZonePresModel zone = delegate.fromJsonTree(tree);
                    JsonElement holderJson = tree.isJsonObject() ? tree.getAsJsonObject().get("presModelHolder") : null;
                    if (zone != null && holderJson != null && holderJson.isJsonObject()) {
                        for (Map.Entry<String, Class<?>> holder : HOLDERS.entrySet()) {
                            if (holderJson.getAsJsonObject().has(holder.getKey())) {
                                zone.presModelHolder = gson.fromJson(holderJson.getAsJsonObject().get(holder.getKey()), holder.getValue());
                            }
                        }
                    }
                    return zone;
                }
            };
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeAs(Gson gson, TypeAdapterFactory skip, Class<T> cls, JsonWriter out, Object value)
            throws IOException {
        gson.getDelegateAdapter(skip, TypeToken.get(cls)).write(out, (T) value);
    }
}
