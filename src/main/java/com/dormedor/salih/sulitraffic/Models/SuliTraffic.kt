/*
 * Holds one question with four answers, the correct answer, page and question numbers, image,
 * audio and id.
 */
package com.dormedor.salih.sulitraffic.Models

class SuliTraffic(val question: String, val answerOne: String, val answerTwo: String, val answerThree: String, val answerFour: String, val trueAnswer: String, val pageNum: String, val questionNum: Int, val image: String, val audio: String, val _id: Int) {


}
