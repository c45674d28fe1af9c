/*
 * Shows a menu of nine question cards, and tapping one opens QuestionActivity for that card's
 * page. The layout is inflated in onCreateView, and the click listeners are wired in onViewCreated
 * once the view exists. Each listener hands a fixed page string, from "1" to "9", to
 * prepareToQuestionActivity, which builds and starts the Intent.
 */
package com.dormedor.salih.sulitraffic.Fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.dormedor.salih.sulitraffic.Activites.QuestionActivity
import com.dormedor.salih.sulitraffic.R

class QuestionFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity is fetched once and shared by all nine listeners as the Intent's context.
        val context = requireActivity()
        requireView().findViewById<CardView>(R.id.questionOne).setOnClickListener {
            prepareToQuestionActivity("1",context)
        }
        requireView().findViewById<CardView>(R.id.questionTwo).setOnClickListener {
            prepareToQuestionActivity("2",context)
        }
        requireView().findViewById<CardView>(R.id.questionThree).setOnClickListener {
            prepareToQuestionActivity("3",context)
        }
        requireView().findViewById<CardView>(R.id.questionFour).setOnClickListener {
            prepareToQuestionActivity("4",context)
        }
        requireView().findViewById<CardView>(R.id.questionFive).setOnClickListener {
            prepareToQuestionActivity("5",context)
        }
        requireView().findViewById<CardView>(R.id.questionSix).setOnClickListener {
            prepareToQuestionActivity("6",context)
        }
        requireView().findViewById<CardView>(R.id.questionSeven).setOnClickListener {
            prepareToQuestionActivity("7",context)
        }
        requireView().findViewById<CardView>(R.id.questionEight).setOnClickListener {
            prepareToQuestionActivity("8",context)
        }
        requireView().findViewById<CardView>(R.id.questionNine).setOnClickListener {
            prepareToQuestionActivity("9",context)
        }
    }

    /**
     * The page is stored as a String under the key "_PAGE", so the receiving side has to read it
     * with getStringExtra. The Intent is started through the fragment, not through the activity.
     */
    private fun prepareToQuestionActivity(page:String,context: Context){
        val goToQuestion = Intent(context, QuestionActivity::class.java)
        goToQuestion.putExtra("_PAGE",page)
        startActivity(goToQuestion)
    }

    /**
     * newInstance takes no arguments and just returns a new fragment.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            QuestionFragment()
    }
}
