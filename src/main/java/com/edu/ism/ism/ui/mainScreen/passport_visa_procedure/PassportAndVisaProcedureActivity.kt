/*
 * Fetches the passport and visa procedure text from App.client and shows it as HTML whose links
 * can be tapped. onCreate binds the views, sets up the toolbar and then starts the request. The
 * Retrofit callback renders the body and picks one of three states. updateUI turns each state into
 * a swap between the content area and the information text. Only the first element of the returned
 * list is displayed.
 */
package com.edu.ism.ism.ui.mainScreen.passport_visa_procedure

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.PassportAndVisaProcedure
import com.edu.ism.ism.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class PassportAndVisaProcedureActivity : AppCompatActivity() {
    private lateinit var textView: TextView
    private lateinit var informationTextView: TextView
    private lateinit var contentsView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passport_and_visa_procedure)
        initToolbar()

        textView = findViewById(R.id.text)
        // LinkMovementMethod is what lets the spans from Html.fromHtml respond to taps; without
        // it, links still render but do nothing when tapped.
        textView.movementMethod = LinkMovementMethod.getInstance()
        informationTextView = findViewById(R.id.informationText)
        contentsView = findViewById(R.id.contentView)
        // The request starts only after all three views are bound, because both callback methods
        // write to them.
        getVisaProcedureInfo()
    }

    private fun initToolbar() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun getVisaProcedureInfo() {

        val call = App.client.getPassportAndVisaProcedureInfo()
        call.enqueue(object : Callback<List<PassportAndVisaProcedure>> {
            override fun onResponse(call: Call<List<PassportAndVisaProcedure>>, response: Response<List<PassportAndVisaProcedure>>) {

                // A non-2xx response returns without calling updateUI, so the screen keeps the
                // visibility its layout was inflated with.
                if (!response.isSuccessful) {
                    return
                }

                val visaProcedure = response.body()

                // A null body and an empty list are both treated as no data (state 1). Only
                // element 0 is ever shown, and any further entries are ignored.
                if (visaProcedure != null && !visaProcedure.isEmpty()) {

                    textView.text = visaProcedure[0].text
                    // Html.fromHtml with a flags argument exists only from API 24. Older devices
                    // use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textView.text = Html.fromHtml(visaProcedure[0].text, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        textView.text = Html.fromHtml(visaProcedure[0].text)
                    }
                    updateUI(2)
                } else {
                    updateUI(1)
                }
            }

            override fun onFailure(call: Call<List<PassportAndVisaProcedure>>, t: Throwable) {

                // Both branches show the no-connection state. Only throwables other than
                // IOException, such as a body that could not be converted, also raise a toast.
                if (t is IOException) {
                    updateUI(3)
                } else {
                    updateUI(3)
                    ToastUtils.showToast(this@PassportAndVisaProcedureActivity, getString(R.string.error_message_convertation_failed))
                }
            }
        })
    }

    // state: 1 - no data, 2 - data loaded, 3 - no connection
    private fun updateUI(state: Int) {
        // Any value other than 1, 2 or 3 matches no branch and leaves the views unchanged. State 2
        // hides the information text without clearing it.
        when (state) {
            1 -> {
                informationTextView.text = "empty"
                informationTextView.visibility = View.VISIBLE
                contentsView.visibility = View.GONE
            }
            2 -> {
                contentsView.visibility = View.VISIBLE
                informationTextView.visibility = View.GONE
            }
            3 -> {
                contentsView.visibility = View.GONE
                informationTextView.text = "no internet"
                informationTextView.visibility = View.VISIBLE
            }
        }
    }
}
