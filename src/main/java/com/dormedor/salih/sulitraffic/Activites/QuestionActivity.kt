/*
 * Runs a multiple-choice traffic quiz screen: it reads questions from a JSON asset, shows one at a
 * time with up to four answer cards, and can reveal the correct answer by coloring its card green.
 * The _PAGE extra picks the mode: "9" builds a shuffled test of at most 25 questions that scores
 * answers and ends with a pass or fail dialog, while any other value shows the questions tagged
 * with that page, in file order, for free browsing. All state lives in the activity's fields:
 * questionCount indexes suliTraffic, and each navigation click changes that index, resets card
 * colors with setColorData, then calls onResume to redraw through setUpData. Banner and
 * full-screen ads are loaded in onCreate, and the full-screen ad is tried on exit when a network
 * was detected.
 */
package com.dormedor.salih.sulitraffic.Activites

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import com.dormedor.salih.sulitraffic.Extensions.HelperExtensions
import com.dormedor.salih.sulitraffic.Extensions.JsonLoder
import com.dormedor.salih.sulitraffic.Models.SuliTraffic
import com.dormedor.salih.sulitraffic.R
import java.io.IOException
import java.io.InputStream
import kotlinx.android.synthetic.main.activity_question.*
import org.json.JSONArray
import org.json.JSONException

class QuestionActivity : AppCompatActivity() {


    /**
     * Index of the shown question in suliTraffic; next adds one, previous subtracts one, and
     * onResume reads it.
     */
    var questionCount = 0
    /**
     * In test mode, set true after the answer is graded so the answer cards ignore further taps;
     * next resets it to false.
     */
    var isAnsuerSelected = false
    /**
     * Number of correct answers in test mode, raised by one per graded question whose selection
     * matches trueAnswer.
     */
    var points = 0
    /**
     * Holds the text of the tapped answer, not its position; the empty string means nothing is
     * chosen, and next and previous clear it.
     */
    var selectedAnsure: String = ""
    /**
     * Questions actually shown: entries filtered by page, or in test mode the first 25 of the
     * shuffled list.
     */
    var suliTraffic: ArrayList<SuliTraffic> = ArrayList()
    /**
     * Every question from the asset in shuffled order, filled only in test mode.
     */
    var randomsuliTraffic: ArrayList<SuliTraffic> = ArrayList()
    /**
     * Value of the _PAGE extra; "9" selects test mode everywhere it is compared.
     */
    lateinit var pageNum: String
    /**
     * Changes in step with questionCount, staying one higher.
     */
    var count : Int = 1
    private lateinit var mPublisherInterstitialAd: PublisherInterstitialAd
    /**
     * Refreshed on each onResume from whether an active network exists; decides whether exit goes
     * through the full-screen ad.
     */
    private var connected:Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        // Must run before showFullAds can be called, because it initializes the lateinit
        // interstitial.
        adsPrepration()


        val page = intent.getStringExtra("_PAGE")

        // When no _PAGE extra is present, nothing is loaded and no click listeners are attached.
        if (page != null) {
            pageNum = page
            if (pageNum == "9") {
                val inputStream: InputStream = assets.open("suliTraffic.json")
                // Fills randomsuliTraffic with every entry in random order; take(25) then copies
                // at most 25 of them, so a file with 30 questions yields a 25-question test.
                suliTrafficRandomData(inputStream)
                randomsuliTraffic
                    .take(25)
                    .forEach {
                        suliTraffic.add(it)
                    }

                // selectedAnsure is still empty here, so next starts disabled until a graded
                // answer enables it.
                nextQuestionBtn.isEnabled = selectedAnsure != ""
                priviouseQustionBtn.visibility = View.GONE

            } else {
                val inputStream: InputStream = assets.open("suliTraffic.json")
                // Keeps only entries whose pageNum equals this page, in file order.
                suliTrafficDataBy(inputStream)

                // questionCount is always 0 in onCreate, so previous starts hidden.
                if (questionCount == 0)
                    priviouseQustionBtn.visibility = View.GONE
                else
                    priviouseQustionBtn.visibility = View.VISIBLE
            }


            // Each of the four answer listeners records that card's answer text and paints it red
            // with white text, while resetting the other three to white; once isAnsuerSelected is
            // true the taps do nothing, so the choice cannot change after grading.
            ansureOneTxt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (!isAnsuerSelected ) {
                        selectedAnsure = suliTraffic[questionCount].answerOne
                        ansureOneTxt.setTextColor(Color.parseColor("#FFFFFF"))
                        ansure1Card.setBackgroundColor(Color.RED)
                        ansureTwoTxt.setTextColor(Color.parseColor("#363636"))
                        ansure2Card.setBackgroundColor(Color.WHITE)
                        ansureThreeTxt.setTextColor(Color.parseColor("#363636"))
                        ansure3Card.setBackgroundColor(Color.WHITE)
                        ansureFourTxt.setTextColor(Color.parseColor("#363636"))
                        ansure4Card.setBackgroundColor(Color.WHITE)
                    }
                }
            })

            ansureTwoTxt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {

                    if (!isAnsuerSelected) {
                        selectedAnsure = suliTraffic[questionCount].answerTwo
                        ansureOneTxt.setTextColor(Color.parseColor("#363636"))
                        ansure1Card.setBackgroundColor(Color.WHITE)
                        ansureTwoTxt.setTextColor(Color.parseColor("#FFFFFF"))
                        ansure2Card.setBackgroundColor(Color.RED)
                        ansureThreeTxt.setTextColor(Color.parseColor("#363636"))
                        ansure3Card.setBackgroundColor(Color.WHITE)
                        ansureFourTxt.setTextColor(Color.parseColor("#363636"))
                        ansure4Card.setBackgroundColor(Color.WHITE)
                    }
                }
            })

            ansureThreeTxt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {

                    if (!isAnsuerSelected) {
                        selectedAnsure = suliTraffic[questionCount].answerThree

                        ansureOneTxt.setTextColor(Color.parseColor("#363636"))
                        ansure1Card.setBackgroundColor(Color.WHITE)
                        ansureTwoTxt.setTextColor(Color.parseColor("#363636"))
                        ansure2Card.setBackgroundColor(Color.WHITE)
                        ansureThreeTxt.setTextColor(Color.parseColor("#FFFFFF"))
                        ansure3Card.setBackgroundColor(Color.RED)
                        ansureFourTxt.setTextColor(Color.parseColor("#363636"))
                        ansure4Card.setBackgroundColor(Color.WHITE)

                    }
                }
            })

            ansureFourTxt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (!isAnsuerSelected) {
                        selectedAnsure = suliTraffic[questionCount].answerFour
                        ansureOneTxt.setTextColor(Color.parseColor("#363636"))
                        ansure1Card.setBackgroundColor(Color.WHITE)
                        ansureTwoTxt.setTextColor(Color.parseColor("#363636"))
                        ansure2Card.setBackgroundColor(Color.WHITE)
                        ansureThreeTxt.setTextColor(Color.parseColor("#363636"))
                        ansure3Card.setBackgroundColor(Color.WHITE)
                        ansureFourTxt.setTextColor(Color.parseColor("#FFFFFF"))
                        ansure4Card.setBackgroundColor(Color.RED)
                    }
                }
            })

            // Grading reveals the true answer by painting its card green; if the user picked that
            // same card its red is replaced, so a correct pick ends green and a wrong pick stays
            // red beside the green one.
            correctAnsureBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (pageNum == "9") {
                        val questionData = suliTraffic[questionCount]
                        // true answer
                        val trueAnsure = questionData.trueAnswer
                        // Disabled before the empty check, so pressing grade without a selection
                        // leaves next off.
                        nextQuestionBtn.isEnabled = false

                        // With no selection only a dialog is shown: nothing is scored and the
                        // cards stay unlocked.
                        if (selectedAnsure == "") {
                            HelperExtensions.showAlertDialog(this@QuestionActivity,
                                "باشە",
                                "",
                                "بەڕێزم","تکایە وەڵامێک هەڵبژێرە")
                            {
                            }
                        } else {
                            // when(true) takes the first branch whose condition holds, so if two
                            // answer texts equal trueAnswer only the earlier card is colored, and
                            // if none match no card is colored.
                            when (true) {
                                questionData.answerOne == trueAnsure -> {

                                    ansureOneTxt.setTextColor(Color.parseColor("#363636"))
                                    ansure1Card.setBackgroundColor(Color.GREEN)
                                }
                                questionData.answerTwo == trueAnsure -> {

                                    ansureTwoTxt.setTextColor(Color.parseColor("#363636"))
                                    ansure2Card.setBackgroundColor(Color.GREEN)
                                }
                                questionData.answerThree == trueAnsure -> {

                                    ansureThreeTxt.setTextColor(Color.parseColor("#363636"))
                                    ansure3Card.setBackgroundColor(Color.GREEN)
                                }
                                questionData.answerFour == trueAnsure -> {

                                    ansureFourTxt.setTextColor(Color.parseColor("#363636"))
                                    ansure4Card.setBackgroundColor(Color.GREEN)
                                }
                            }

                            // Compares texts, so a selection scores when its text equals
                            // trueAnswer even if another card holds the same text.
                            if (trueAnsure == selectedAnsure)
                                points += 1

                            nextQuestionBtn.isEnabled = true
                            correctAnsureBtn.isEnabled = false
                            // Locks the cards until next is pressed.
                            isAnsuerSelected = true
                        }
                    } else {
                        // Outside test mode grading only reveals the answer: no score, no lock,
                        // and it can be pressed repeatedly.
                        val questionData = suliTraffic[questionCount]
                        // true answer
                        val trueAnsure = questionData.trueAnswer
                        when (true) {
                            questionData.answerOne == trueAnsure -> {

                                ansureOneTxt.setTextColor(Color.parseColor("#363636"))
                                ansure1Card.setBackgroundColor(Color.GREEN)
                            }
                            questionData.answerTwo == trueAnsure -> {

                                ansureTwoTxt.setTextColor(Color.parseColor("#363636"))
                                ansure2Card.setBackgroundColor(Color.GREEN)
                            }
                            questionData.answerThree == trueAnsure -> {

                                ansureThreeTxt.setTextColor(Color.parseColor("#363636"))
                                ansure3Card.setBackgroundColor(Color.GREEN)
                            }
                            questionData.answerFour == trueAnsure -> {

                                ansureFourTxt.setTextColor(Color.parseColor("#363636"))
                                ansure4Card.setBackgroundColor(Color.GREEN)
                            }
                        }
                    }
                }
            })

            nextQuestionBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The index is advanced before the end check, so in test mode the value 25
                    // means all 25 questions were answered.
                    questionCount += 1
                    count+=1
                    selectedAnsure = ""
                    // Swaps each ASCII digit for its Arabic-Indic counterpart; the replacements
                    // cannot collide because the new characters are not ASCII digits, so 17
                    // becomes ١٧.
                    val localizedPoints = points.toString().replace("1","١").replace("2","٢").replace("3","٣")
                        .replace("4","٤").replace("5","٥").replace("6","٦").replace("7","٧").replace("8","٨")
                        .replace("9","٩").replace("0","٠")
                    if (pageNum == "9") {
                        correctAnsureBtn.isEnabled = true
                        isAnsuerSelected = false

                        // Only reached after the 25th question is graded, because next stays
                        // disabled until the current question is graded.
                        if (questionCount == 25) {
                            // Pass mark is 23 or more correct answers out of 25; for example 22
                            // leads to the second dialog.
                            if (points == 23 || points > 23) {
                                    // Both dialog outcomes try the full-screen ad and then finish,
                                    // so the activity closes whichever button is used.
                                    HelperExtensions.showAlertDialog(this@QuestionActivity,
                                        "باشە",
                                    "",
                                        "دەستخۆش","  دەستخۆش توانیت${localizedPoints} لە ٢٥ بێنیت "){isOK ->
                                        if (isOK) {
                                            showFullAds()
                                            finish()
                                        }
                                        else
                                        {
                                            showFullAds()
                                            finish()
                                        }
                                    }
                            } else {
                                    HelperExtensions.showAlertDialog(this@QuestionActivity,
                                        "باشە",
                                    "",
                                        "زیاتر هەوڵ بدە", " وەڵامە ڕاستەکانت بریتییە لە ${localizedPoints} پێویستە هەوڵ بدەیتەوە "){isOK ->
                                        if (isOK) {
                                            showFullAds()
                                            finish()
                                        }
                                        else
                                        {
                                            showFullAds()
                                            finish()
                                        }

                                    }
                            }
                        }

                        else {
                            // Clears the red and green highlights of the previous question, then
                            // onResume redraws the cards for the new index.
                            setColorData()
                            onResume()
                        }
                    }
                    else
                    {
                        // Non-test pages end with next on the page's last question.
                        if (questionCount == suliTraffic.size) {
                            // questionCount has just passed the last index, so finishing here
                            // keeps onResume from reading past the end of the list.
                            finish()
                        } else {
                            setColorData()
                            onResume()
                        }
                    }
                }
            })


            // Only reachable outside test mode, since test mode keeps this button hidden; onResume
            // hides it again at index 0, so the index does not go below 0.
            priviouseQustionBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    questionCount -= 1
                    count-=1
                    selectedAnsure = ""
                    setColorData()
                    onResume()
                }
            })
        }
    }

    /**
     * Runs on each system resume and on every manual call after navigation, redrawing the question
     * at questionCount and refreshing connected.
     */
    override fun onResume() {
        super.onResume()
        // The return value is not used; the result is stored in connected.
        isNetworkAvailable()
        val questionData = suliTraffic[questionCount]
        setUpData(questionData)

        if (pageNum == "9") {

            // Question number in Arabic-Indic digits
            val questionNumber = (questionCount + 1).toString().replace("1","١").replace("2","٢").replace("3","٣").
                replace("4","٤").replace("5","٥").replace("6","٦").replace("7","٧").replace("8","٨").replace("9","٩").replace("0","٠")

            questionHeaderTxt.text = "پرسیاری  " + questionNumber
            // Next opens only once the current question has been graded.
            nextQuestionBtn.isEnabled = isAnsuerSelected
            priviouseQustionBtn.visibility = View.GONE
        } else {
            // Browsing mode shows the number stored with the question in the JSON, not its
            // position in the filtered list.
            val questionNumber = questionData.questionNum.toString().replace("1","١").replace("2","٢").replace("3","٣").
                replace("4","٤").replace("5","٥").replace("6","٦").replace("7","٧").replace("8","٨").replace("9","٩").replace("0","٠")
            questionHeaderTxt.text = "پرسیاری  " + questionNumber
            if (questionCount == 0)
                priviouseQustionBtn.visibility = View.GONE
            else
                priviouseQustionBtn.visibility = View.VISIBLE
        }

    }

    /**
     * Copies one question into the views; answers three and four are hidden when their text is
     * empty, so a two-answer question shows two cards.
     */
    private fun setUpData(data: SuliTraffic) {

        if (data.answerThree == "") {
            ansureThreeTxt.visibility = View.GONE
            ansure3Card.visibility = View.GONE
        } else {
            ansureThreeTxt.visibility = View.VISIBLE
            ansure3Card.visibility = View.VISIBLE
        }

        if (data.answerFour == "") {
            ansureFourTxt.visibility = View.GONE
            ansure4Card.visibility = View.GONE
        } else {
            ansureFourTxt.visibility = View.VISIBLE
            ansure4Card.visibility = View.VISIBLE
        }


        // Looks up a drawable by the name stored in the JSON; getIdentifier returns 0 when no such
        // drawable exists.
        val imageId = resources.getIdentifier(data.image, "drawable", packageName)
        questionImage.setImageResource(imageId)
        questionTxt.text = data.question
        ansureOneTxt.text = data.answerOne
        ansureTwoTxt.text = data.answerTwo
        ansureThreeTxt.text = data.answerThree
        ansureFourTxt.text = data.answerFour


    }

    /**
     * Restores all four cards to white with #363636 text, undoing both the selection red and the
     * grading green.
     */
    fun setColorData() {
        ansureOneTxt.setTextColor(Color.parseColor("#363636"))
        ansure1Card.setBackgroundColor(Color.WHITE)
        ansureTwoTxt.setTextColor(Color.parseColor("#363636"))
        ansure2Card.setBackgroundColor(Color.WHITE)
        ansureThreeTxt.setTextColor(Color.parseColor("#363636"))
        ansure3Card.setBackgroundColor(Color.WHITE)
        ansureFourTxt.setTextColor(Color.parseColor("#363636"))
        ansure4Card.setBackgroundColor(Color.WHITE)
    }

    /**
     * Rebuilds suliTraffic from the asset, keeping entries whose pageNum string equals the
     * activity's pageNum field.
     */
    private fun suliTrafficDataBy(inputStream: InputStream) {
        val myJson = JsonLoder().loadJsonFromAssets(inputStream)
        try {
            suliTraffic.clear()
            val obj = JSONArray(myJson)
            for (r in 0 until obj.length()) {
                val jsonObject = obj.getJSONObject(r)
                val pNum = jsonObject.getString("pageNum")

                // pNum is compared with the field; the local pageNum declared below exists only
                // inside this branch.
                if (pNum == pageNum) {
                    // org.json's getString throws JSONException for a missing key, which ends the
                    // loop through the catch below and keeps the entries added so far.
                    val question = jsonObject.getString("question") ?: break
                    val answerOne = jsonObject.getString("answerOne") ?: break
                    val answerTwo = jsonObject.getString("answerTwo") ?: break
                    val answerThree = jsonObject.getString("answerThree") ?: break
                    val answerFour = jsonObject.getString("answerFour") ?: break
                    val trueAnswer = jsonObject.getString("trueAnswer") ?: break
                    val image = jsonObject.getString("image") ?: break
                    val audio = jsonObject.getString("audio") ?: break
                    val pageNum = jsonObject.getString("pageNum") ?: break
                    val questionNum = jsonObject.getInt("questionNum")
                    val id = jsonObject.getInt("_id")
                    val traffic = SuliTraffic(question,
                        answerOne, answerTwo, answerThree,
                        answerFour, trueAnswer, pageNum,
                        questionNum, image, audio, id
                    )
                    suliTraffic.add(traffic)
                }
            }
        } catch (ex: IOException) {
            Log.e(QuestionActivity::class.java.name, "Unable to parse JSON file.", ex)
        } catch (ex: JSONException) {
            Log.e(QuestionActivity::class.java.name, "Unable to parse JSON file.", ex)
        }
    }

    /**
     * Reads every entry, whatever its page, into randomsuliTraffic; it clears suliTraffic rather
     * than randomsuliTraffic, so onCreate's take(25) draws from the whole shuffled list.
     */
    private fun suliTrafficRandomData(inputStream: InputStream) {
        val myJson = JsonLoder().loadJsonFromAssets(inputStream)
        try {
            suliTraffic.clear()
            val obj = JSONArray(myJson)
            for (r in 0 until obj.length()) {
                val jsonObject = obj.getJSONObject(r)
                val question = jsonObject.getString("question") ?: break
                val answerOne = jsonObject.getString("answerOne") ?: break
                val answerTwo = jsonObject.getString("answerTwo") ?: break
                val answerThree = jsonObject.getString("answerThree") ?: break
                val answerFour = jsonObject.getString("answerFour") ?: break
                val trueAnswer = jsonObject.getString("trueAnswer") ?: break
                val image = jsonObject.getString("image") ?: break
                val audio = jsonObject.getString("audio") ?: break
                val pageNum = jsonObject.getString("pageNum") ?: break
                val questionNum = jsonObject.getInt("questionNum")
                val id = jsonObject.getInt("_id")
                val traffic = SuliTraffic(question,
                    answerOne, answerTwo, answerThree,
                    answerFour, trueAnswer, pageNum,
                    questionNum, image, audio, id
                )
                randomsuliTraffic.add(traffic)
                // Shuffling after each add leaves the full list shuffled once the loop ends.
                randomsuliTraffic.shuffle()
            }
        } catch (ex: IOException) {
            Log.e(QuestionActivity::class.java.name, "Unable to parse JSON file.", ex)
        } catch (ex: JSONException) {
            Log.e(QuestionActivity::class.java.name, "Unable to parse JSON file.", ex)
        }
    }

    /**
     * With a network the full-screen ad is tried, otherwise finish is called; super.onBackPressed
     * runs in both cases and closes the activity as well.
     */
    override fun onBackPressed() {

        if (connected == true){
            showFullAds()
        } else {
            finish()
        }
        super.onBackPressed()
    }

    /**
     * Shows the interstitial only when connected and the ad is loading or loaded; the listener set
     * after show finishes the activity if the ad is clicked. When connected but the ad is neither,
     * the method does nothing, so callers that must close call finish themselves.
     */
    fun showFullAds() {

        if (connected == true)
        {

            if (mPublisherInterstitialAd.isLoading || mPublisherInterstitialAd.isLoaded) {
                mPublisherInterstitialAd.show()
                mPublisherInterstitialAd.adListener = object : AdListener() {
                    override fun onAdClicked() {
                        super.onAdClicked()
                        finish()
                    }
                }

            }
        }else
        {
            finish()
        }

    }

    fun adsPrepration()
    {

        // The banner and the interstitial share one request object.
        val publisherAdView : PublisherAdView = findViewById(R.id.questionAds)
        val adRequest = PublisherAdRequest.Builder().build()
        publisherAdView.loadAd(adRequest)

        mPublisherInterstitialAd = PublisherInterstitialAd(this)
        // The ad unit id comes from the string resource IC_FullScreen_Ads.
        mPublisherInterstitialAd.adUnitId = getString(R.string.IC_FullScreen_Ads)
        mPublisherInterstitialAd.loadAd(adRequest)
    }

    /**
     * Treats any non-null active network info as connected.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        this.connected = connectivityManager.activeNetworkInfo != null
        return true

    }

}
