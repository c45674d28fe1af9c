package com.dormedor.salih.sulitraffic

import androidx.cardview.widget.CardView
import com.dormedor.salih.sulitraffic.Activites.MainActivity
import com.dormedor.salih.sulitraffic.Fragment.QuestionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTheNineQuestionCards() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frag_container) is QuestionFragment)
        val cards = listOf(R.id.questionOne, R.id.questionTwo, R.id.questionThree, R.id.questionFour, R.id.questionFive,
            R.id.questionSix, R.id.questionSeven, R.id.questionEight, R.id.questionNine)
        assertEquals(9, cards.count { activity.findViewById<CardView>(it)?.isShown == true })
    }
}
