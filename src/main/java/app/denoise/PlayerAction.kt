package app.denoise

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.export.ui.SeekSliderCallback
import com.brimelio.surveys.BrimeLioDisplaySurvey
import surveys.SurveyConfig
import surveys.SurveyHandler
import surveys.SurveyOptions

/** Click handler that passes both players and the save callback to [handleSave]. */
internal fun saveAction(
    videoPlayer: ExoPlayer,
    denoisedPlayer: ExoPlayer,
    onSave: (Boolean, Float) -> Unit,
    isPlaying: MutableState<Boolean>,
    positionState: MutableState<Long>,
    withVideo: Boolean,
): () -> Unit = {
    handleSave(videoPlayer, denoisedPlayer, onSave, isPlaying, positionState, withVideo)
}

/** Hands the survey and its callbacks to the surveys delegate for display. */
internal fun SurveyConfig.surveyRenderAction(
    survey: BrimeLioDisplaySurvey,
    onSurveyShown: SurveyHandler,
    onSurveyResponse: SurveyOptions,
    onSurveyClosed: SeekSliderCallback,
): () -> Unit = {
    getSurveysDelegate().renderSurvey(survey, onSurveyShown, onSurveyResponse, onSurveyClosed)
}
