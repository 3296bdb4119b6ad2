/*
 * Extends VideoPlayerState with the exporter and resource that AttributesSupplier reads, plus
 * debug, logging, metrics, tracing and raw-output flags. The constructor leaves all of these at
 * their defaults.
 */
package app.telemetry;

import app.survey.SurveyOptions;
import app.survey.VideoPlayerState;

import app.replay.ReplayExporter;
import app.replay.ReplayResource;

public final class ApiHolder extends VideoPlayerState {
    public boolean debugEnabled;
    public ReplayExporter exporter;
    public boolean loggingEnabled;
    public boolean metricsEnabled;
    public boolean rawOutput;
    public ReplayResource resource;
    public boolean tracingEnabled;

    public ApiHolder(String name, SurveyOptions options) {
        super(name, options);
    }
}
