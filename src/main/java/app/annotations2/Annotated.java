/*
 * Declaration that exposes a raw annotation collection and resolves a Descriptor from an
 * AmplitudaCallback.
 */
package app.annotations2;

import app.callbacks.AmplitudaCallback;

import app.model.Descriptor;

import java.util.Collection;

public interface Annotated extends Declaration {
    Collection getAnnotations();

    Descriptor resolve(AmplitudaCallback target);
}
