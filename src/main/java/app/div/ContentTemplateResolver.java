/*
 * Resolves a content template against its JSON object into a ContentEntity. The nested content
 * field is handed back to the template resolver and parser held by a shared ParserComponent.
 */
package app.div;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContentTemplateResolver implements TemplateResolver {
    public final ParserComponent component;

    public ContentTemplateResolver(ParserComponent parserComponent) {
        this.component = parserComponent;
    }

    @Override // com.yandex.div.serialization.TemplateResolver
    public final Object resolve(ParsingContext parsingContext, EntityTemplate entityTemplate, Object obj) throws JSONException {
        ContentEntityTemplate template = (ContentEntityTemplate) entityTemplate;
        JSONObject data = (JSONObject) obj;
        ParserComponent parserComponent = this.component;
        // The content field is resolved with the component's contentTemplateResolver and
        // contentParser, so those must be set on the component before resolve is called. The
        // result is cast to ContentValue.
        return new ContentEntity((ContentValue) JsonFieldResolver.resolve(parsingContext, template.content, data, "content", parserComponent.contentTemplateResolver, parserComponent.contentParser));
    }
}
