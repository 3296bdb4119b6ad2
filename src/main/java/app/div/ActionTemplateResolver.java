/*
 * Turns an action template and its raw JSON object into an ActionEntity by resolving two
 * expression fields, action and id, against the parsing context.
 */
package app.div;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionTemplateResolver implements TemplateResolver {
    @Override // com.yandex.div.serialization.TemplateResolver
    public final Object resolve(ParsingContext parsingContext, EntityTemplate entityTemplate, Object obj) throws JSONException {
        // Both casts throw ClassCastException if this resolver is handed another template type or
        // a value that is not a JSON object.
        ActionEntityTemplate template = (ActionEntityTemplate) entityTemplate;
        JSONObject data = (JSONObject) obj;
        // Each field is looked up by its JSON key. Action is converted from a string by
        // EnumConverters.ACTION_FROM_STRING and checked with ActionTypeHelpers.ACTION. Id uses the
        // plain string type helper.
        return new ActionEntity(JsonFieldResolver.resolveExpression(parsingContext, template.action, data, "action", ActionTypeHelpers.ACTION, EnumConverters.ACTION_FROM_STRING), JsonFieldResolver.resolveExpression(parsingContext, template.id, data, "id", TypeHelpersKt.TYPE_HELPER_STRING));
    }
}
