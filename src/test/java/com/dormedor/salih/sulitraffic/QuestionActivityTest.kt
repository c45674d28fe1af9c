/*
 * Robolectric tests of QuestionActivity as MainActivity's question cards open it. The first card
 * opens page 1 of suliTraffic.json for study, and the ninth opens a graded test of 25 questions
 * that ends in a scored dialog. openCard replays the intent MainActivity started. pick reads the
 * current question's trueAnswer from the activity's own suliTraffic list at questionCount.
 * cardColor reads the colour an answer card shows: red for a wrong pick, green for the true answer
 * after the check button, and white on each new question.
 */
package com.dormedor.salih.sulitraffic

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dormedor.salih.sulitraffic.Activites.QuestionActivity
import com.dormedor.salih.sulitraffic.Extensions.JsonLoder
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class QuestionActivityTest {

    private val answers = listOf(R.id.ansureOneTxt, R.id.ansureTwoTxt, R.id.ansureThreeTxt, R.id.ansureFourTxt)
    private val cards = listOf(R.id.ansure1Card, R.id.ansure2Card, R.id.ansure3Card, R.id.ansure4Card)

    /** Opens QuestionActivity as the question screen's card does. */
    private fun openCard(card: Int): QuestionActivity {
        val main = startMain()
        main.findViewById<View>(card).performClick()
        return Robolectric.buildActivity(QuestionActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun QuestionActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun QuestionActivity.cardColor(answer: String): Int {
        // Hidden slots are skipped even when their text matches. With no match, indexOfFirst gives
        // -1 and cards[-1] throws, and a background that isn't a ColorDrawable fails the cast.
        val index = answers.indexOfFirst { text(it) == answer && findViewById<View>(it).isShown }
        return (findViewById<View>(cards[index]).background as ColorDrawable).color
    }

    private fun QuestionActivity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

    private fun QuestionActivity.pick(right: Boolean) {
        val trueAnswer = suliTraffic[questionCount].trueAnswer
        // For right = false this clicks the first shown answer whose text differs from trueAnswer;
        // first throws if no shown slot qualifies.
        click(answers.first { findViewById<View>(it).isShown && (text(it) == trueAnswer) == right })
    }

    @Test
    fun studyPageShowsItsQuestionsInOrderAndClosesAfterTheLast() {
        val json = JSONArray(JsonLoder().loadJsonFromAssets(RuntimeEnvironment.getApplication().assets.open("suliTraffic.json")))
        // pageNum is held as a string, so page 1 is matched as "1", and file order is the order
        // the screen must follow.
        val page = (0 until json.length()).map { json.getJSONObject(it) }.filter { it.getString("pageNum") == "1" }
        val activity = openCard(R.id.questionOne)

        // The header gives the question number in Eastern Arabic digits after two spaces.
        assertEquals("پرسیاری  ١", activity.text(R.id.questionHeaderTxt))
        assertEquals(page[0].getString("question"), activity.text(R.id.questionTxt))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.priviouseQustionBtn).visibility)

        activity.pick(right = false)
        // Empty texts are skipped so an unused slot is not taken for the wrong answer.
        val wrong = answers.map { activity.text(it) }.first { it != page[0].getString("trueAnswer") && it != "" }
        assertEquals(Color.RED, activity.cardColor(wrong))
        activity.click(R.id.correctAnsureBtn)
        assertEquals(Color.GREEN, activity.cardColor(page[0].getString("trueAnswer")))

        activity.click(R.id.nextQuestionBtn)
        assertEquals(page[1].getString("question"), activity.text(R.id.questionTxt))
        assertEquals(Color.WHITE, activity.cardColor(activity.text(R.id.ansureOneTxt)))
        // A picture is expected only when the question's image field is not empty.
        assertEquals(page[1].getString("image") != "", activity.findViewById<ImageView>(R.id.questionImage).drawable != null)
        activity.click(R.id.priviouseQustionBtn)
        assertEquals(page[0].getString("question"), activity.text(R.id.questionTxt))

        // From question 1, page.size - 1 presses reach the last question (9 presses for a
        // 10-question page), and one more press closes the screen instead of advancing.
        repeat(page.size - 1) { activity.click(R.id.nextQuestionBtn) }
        assertEquals(page.last().getString("question"), activity.text(R.id.questionTxt))
        assertFalse(activity.isFinishing)
        activity.click(R.id.nextQuestionBtn)
        assertTrue(activity.isFinishing)
    }

    /**
     * Answers the 25 questions of the graded test, the first [wrong] of them wrongly, and checks the
     * result dialog's title and score; its button closes the screen.
     */
    private fun runTest(wrong: Int, title: String, score: String) {
        val activity = openCard(R.id.questionNine)
        assertEquals(25, activity.suliTraffic.size)
        for (i in 0 until 25) {
            // Each ASCII digit indexes its Eastern Arabic counterpart, so question 12 is headed
            // with "١٢".
            assertEquals("پرسیاری  " + (i + 1).toString().map { "٠١٢٣٤٥٦٧٨٩"[it - '0'] }.joinToString(""), activity.text(R.id.questionHeaderTxt))
            // With wrong = 3, questions 1 to 3 get a wrong pick and the other 22 get the true one,
            // for a score of 22.
            activity.pick(right = i >= wrong)
            activity.click(R.id.correctAnsureBtn)
            activity.click(R.id.nextQuestionBtn)
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(title, shadowOf(dialog).title)
        assertTrue(shadowOf(dialog).message.contains(score))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // AlertDialog delivers a button click through a posted message, so the looper must run
        // before the finish can be seen.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun gradedTestAllRightPasses() = runTest(wrong = 0, title = "دەستخۆش", score = "٢٥")

    @Test
    fun gradedTestBelowTwentyThreeAsksToTryAgain() = runTest(wrong = 3, title = "زیاتر هەوڵ بدە", score = "٢٢")

    @Test
    fun gradingMarksTheTrueAnswerAndKeepsAWrongPickRed() {
        val activity = openCard(R.id.questionNine)
        val next = activity.findViewById<View>(R.id.nextQuestionBtn)

        // Checking with nothing picked shows a dialog and leaves the next button disabled.
        activity.click(R.id.correctAnsureBtn)
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(next.isEnabled)

        activity.pick(right = false)
        val picked = answers.map { activity.text(it) }.first { activity.cardColor(it) == Color.RED }
        // After one grading the check button is disabled, so an answer can't be scored twice, and
        // a wrong pick adds no point.
        activity.click(R.id.correctAnsureBtn)
        assertEquals(Color.GREEN, activity.cardColor(activity.suliTraffic[0].trueAnswer))
        assertEquals(Color.RED, activity.cardColor(picked))
        assertEquals(0, activity.points)
        assertTrue(next.isEnabled)
        assertFalse(activity.findViewById<View>(R.id.correctAnsureBtn).isEnabled)
    }
}
