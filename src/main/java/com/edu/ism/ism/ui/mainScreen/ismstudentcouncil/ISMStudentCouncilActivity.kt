/*
 * Loads student council content from the network and shows the first entry's image and HTML text.
 * The call from `App.client.getISMStudentCouncil()` runs asynchronously, and its callback decides
 * which of three display states `updateUI` applies. In those states either the content view or the
 * information text is visible, never both. A failed request, an error response and an empty list
 * each replace the content with a short message.
 */
package com.edu.ism.ism.ui.mainScreen.ismstudentcouncil

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.ISMStudendCouncil
import com.edu.ism.ism.utils.ToastUtils
import com.squareup.picasso.Picasso

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ISMStudentCouncilActivity : AppCompatActivity() {
    private lateinit var imageView : ImageView
    private lateinit var textView : TextView
    private lateinit var informationTextView : TextView
    private lateinit var contentsView : View
    override fun onCreate( savedInstanceState : Bundle? ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ismstudent_council)
        initToolbar()
        imageView = findViewById(R.id.image)
        textView = findViewById(R.id.text)
        informationTextView = findViewById(R.id.informationText)
        contentsView = findViewById(R.id.contentView)
        // Runs after all views are bound, because the callback writes into `imageView`, `textView`
        // and the two visibility targets.
        getISMStudentCouncil()
    }

    private fun initToolbar() {
        // The toolbar's back arrow closes this activity instead of navigating elsewhere.
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back_arrow)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick( v : View? ) {
                finish()
            }
        })
    }

    private fun getISMStudentCouncil() {
        val ismStudentCouncilApi = App.client.getISMStudentCouncil()
        // Retrofit delivers these callbacks on the Android main thread, so the views can be
        // updated directly inside them.
        ismStudentCouncilApi.enqueue(object : Callback<List<ISMStudendCouncil>> {
            override fun onFailure( call : Call<List<ISMStudendCouncil>>, t : Throwable ) {
                // An `IOException` shows state 3 without a toast. Any other throwable, such as a
                // body that could not be converted, also shows state 3 and adds a toast.
                if (t is IOException) {
                    updateUI(3)
                } else {
                    updateUI(3)
                    ToastUtils.showToast(this@ISMStudentCouncilActivity, getString(R.string.error_message_convertation_failed))
                }
            }

            override fun onResponse( call : Call<List<ISMStudendCouncil>>, response : Response<List<ISMStudendCouncil>> ) {
                if (response.isSuccessful) {
                    val list = response.body()
                    // A null body and an empty list both count as empty. Only element 0 is
                    // displayed, so a list of three entries shows just the first.
                    if (list != null && list.isNotEmpty()) {
                        Picasso.get().load(list[0].image).into(imageView)
                        // From API 24 on, the flag-taking `fromHtml` is used; older devices fall
                        // back to the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            textView.text = Html.fromHtml(list[0].text, Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            textView.text = Html.fromHtml(list[0].text)
                        }
                        updateUI(2)
                    } else {
                        updateUI(1)
                    }
                } else {
                    // A non-2xx response (for example 404 or 500) shows the same "no internet"
                    // state as a network failure.
                    updateUI(3)
                }
            }
        })
    }

    // 1 - empty result, 2 - content loaded, 3 - loading failed
    private fun updateUI( state : Int ) {
        // Any value other than 1, 2 or 3 leaves both views unchanged.
        when (state) {
            1    -> {
                informationTextView.text = "empty"
                informationTextView.visibility = View.VISIBLE
                contentsView.visibility = View.GONE
            }
            2    -> {
                contentsView.visibility = View.VISIBLE
                informationTextView.visibility = View.GONE
            }
            3    -> {
                contentsView.visibility = View.GONE
                informationTextView.text = "no internet"
                informationTextView.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }
}
