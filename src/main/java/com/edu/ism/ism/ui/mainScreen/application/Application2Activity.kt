/*
 * Collects a student's personal details and the letters they request, checks the form, and sends
 * it to the server with `App.client.sendLetter`. `onCreate` inflates the layout, then
 * `initToolbar` and `initViews` bind the views and attach listeners; every `lateinit` field gets
 * its value there. Tapping the confirm button runs `buttonListener`, which calls `validateForm`
 * and, only if it returns true, reads all fields and enqueues the request. The callback shows a
 * toast with the outcome and calls `resetFields` only on success. The date-of-birth field is
 * filled by `datePickerListener` rather than by typing.
 */
package com.edu.ism.ism.ui.mainScreen.application

import android.app.DatePickerDialog
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.reset
import com.edu.ism.ism.utils.ToastUtils
import java.io.IOException
import java.util.Calendar
import kotlin.math.pow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Application2Activity : AppCompatActivity() {

    val TAG = Application2Activity::class.java.simpleName
    /**
     * Attached only to `dateOfBirthTextView` in `initViews`. Opens a date dialog preset to today's
     * date and writes the chosen date back into the tapped view. The min date is 3.15 × 10^12 ms
     * before now; a year is roughly 3.15 × 10^10 ms.
     */
    var datePickerListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val c = Calendar.getInstance()
            var year = c.get(Calendar.YEAR)
            var month = c.get(Calendar.MONTH)
            var day = c.get(Calendar.DAY_OF_MONTH)

            val datePickerDialog = DatePickerDialog(
                this@Application2Activity,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        view: DatePicker,
                        year: Int,
                        monthOfYear: Int,
                        dayOfMonth: Int
                    ) {
                        // `monthOfYear` is zero-based, hence the +1. Parts are not zero-padded, so
                        // 5 January 2000 becomes "2000-1-5".
                        val formattedDate = year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                        (v as? TextView)?.text = formattedDate
                    }
                },
                year,
                month,
                day
            )
            // Earliest selectable date is about 100 years back
            datePickerDialog.datePicker.minDate = (System.currentTimeMillis() - 10.0.pow(12.0) * 3.15).toLong()
            datePickerDialog.show()
        }
    }

    /**
     * The confirmation box. `validateForm` fails and marks it with an error while it is unchecked.
     */
    private lateinit var checkBox: CheckBox

    lateinit var certificateLetter: CheckBox
    lateinit var admissionLetter: CheckBox
    lateinit var additionalLetter: CheckBox
    lateinit var dateOfBirthTextView: TextView
    lateinit var additionalEditText: EditText
    lateinit var nameEditText: EditText
    lateinit var studentIdEditText: EditText
    lateinit var passportNumberEditText: EditText
    lateinit var citizenOfEditText: EditText
    lateinit var campusEditText: EditText
    lateinit var semesterEditText: EditText
    lateinit var groupEditText: EditText
    private lateinit var confirmButton: Button

    /**
     * Runs on the confirm button. Nothing is sent unless `validateForm` passes, and the values are
     * read from the views at the moment of the click.
     */
    private val buttonListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (validateForm()) {
                val certificate = certificateLetter.isChecked
                Log.e(TAG, "cer: $certificate")

                val admission = admissionLetter.isChecked
                // The additional text is sent only when its box is checked. Otherwise an empty
                // string is sent, even if the hidden field still holds text.
                val additional = if (additionalLetter.isChecked) additionalEditText.text.toString() else  ""
                val name = nameEditText.text.toString()
                val studentID = studentIdEditText.text.toString()
                val dateOfBirth = dateOfBirthTextView.text.toString()
                val passport = passportNumberEditText.text.toString()
                val citizen = citizenOfEditText.text.toString()
                val campus = campusEditText.text.toString()
                val semester = Integer.parseInt(semesterEditText.text.toString())
                val group = Integer.parseInt(groupEditText.text.toString())
                // `enqueue` returns at once, and the callbacks below run later. On Android,
                // Retrofit delivers them on the main thread by default, so they can show toasts
                // and touch views.
                App.client.sendLetter(
                    studentID,
                    certificate,
                    admission,
                    additional,
                    name,
                    dateOfBirth,
                    passport,
                    citizen,
                    campus,
                    semester,
                    group
                ).enqueue(object : Callback<Any> {
                    // An `IOException` signals a transport problem such as no connection. Any
                    // other throwable, for example from converting the response, gets the
                    // conversion error message.
                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        if (t is IOException) {
                            ToastUtils.showToast(this@Application2Activity, R.string.error_message_bad_internet_connection)
                        } else {
                            ToastUtils.showToast(this@Application2Activity, getString(R.string.error_message_convertation_failed))
                        }

                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        Log.e(TAG, call.request().toString())
                        // `isSuccessful` is true only for HTTP status codes 200 to 299.
                        if (response.isSuccessful) {
                            Log.e(TAG, "success")
                            ToastUtils.showToast(this@Application2Activity, "Success!!")

                            resetFields()
                        } else {
                            Log.e(TAG, "failed")
                            Log.e(TAG, "code: ${response.code()}")
                            // The error body can only be read once
                            val errorBody = response.errorBody()!!.string()
                            Log.e(TAG, "errorBody: $errorBody")
                            // For a non-2xx response Retrofit leaves `body()` null, so this logs
                            // null. The server's text is in the error body read above, which is
                            // also what the user sees in the toast.
                            Log.e(TAG, "body: ${response.body()}")
                            Log.e(TAG, "message: ${response.message()}")
                            ToastUtils.showToast(this@Application2Activity, errorBody)
                        }
                    }
                })
            }
        }
    }

    /**
     * The layout must be set before `initToolbar` and `initViews`, since both look views up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_application2)
        initToolbar()
        initViews()
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back_arrow)
        // The toolbar's back arrow closes this screen with `finish`, without sending anything.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Must run before any listener fires, because the listeners and `validateForm` read the
     * `lateinit` view fields assigned here.
     */
    private fun initViews() {
        nameEditText = findViewById(R.id.name)
        studentIdEditText = findViewById(R.id.student_id)
        dateOfBirthTextView = findViewById(R.id.dateOfBirth)
        dateOfBirthTextView.setOnClickListener(datePickerListener)
        // With focus disabled, a tap reaches the click listener and opens the picker instead of
        // the keyboard, so the text comes only from the dialog.
        dateOfBirthTextView.isFocusable = false
        dateOfBirthTextView.isClickable = true
        passportNumberEditText = findViewById(R.id.passport_number)
        citizenOfEditText = findViewById(R.id.citizen_of)
        campusEditText = findViewById(R.id.campus)
        semesterEditText = findViewById(R.id.semester)
        groupEditText = findViewById(R.id.group)

        confirmButton = findViewById(R.id.confirm_button)
        confirmButton.setOnClickListener(buttonListener)

        checkBox = findViewById(R.id.checkBox)

        certificateLetter = findViewById(R.id.certificates_letter)
        admissionLetter = findViewById(R.id.admission_letter)
        additionalLetter = findViewById(R.id.additional_letter)

        additionalEditText = findViewById(R.id.additional_edit_text)

        // Shows the free-text field only while "additional" is checked. `GONE` also removes it
        // from the layout, so it takes no space when hidden.
        additionalLetter.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    showView(additionalEditText)
                } else {
                    hideView(additionalEditText)
                }
            }
        })

        // The two-argument `Html.fromHtml` with a mode flag exists from API 24 (N). Older devices
        // use the one-argument form. Both render the red "Notes*:" prefix as spans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.txtAgreement)
                .setText(Html.fromHtml("<font color='red'>Notes*:</font> I confirm my personal information", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
        } else {
            findViewById<TextView>(R.id.txtAgreement)
                .setText(Html.fromHtml("<font color='red'>Notes*:</font> I confirm my personal information"), TextView.BufferType.SPANNABLE)
        }
    }

    private fun showView(v: View) {
        v.visibility = View.VISIBLE
    }

    private fun hideView(v: View) {
        v.visibility = View.GONE
    }

    /**
     * Runs every check instead of stopping at the first failure, so all empty fields get an error
     * mark at once. It returns true only if no check failed.
     */
    fun validateForm(): Boolean {
        var ok = true

        if (nameEditText.text.isNullOrEmpty()) {
            nameEditText.error = "!"
            ok = false
        }

        if (TextUtils.isEmpty(studentIdEditText.text.toString())) {
            studentIdEditText.error = "!"
            ok = false
        }

        // Non-short-circuit `and` over the three boxes. The check fails only when none of them is
        // checked, and one box is enough.
        if (!certificateLetter.isChecked and !admissionLetter.isChecked and !additionalLetter.isChecked) {
            ToastUtils.showToast(this, "Please choose the letter you need!")
            ok = false
        }

        if (dateOfBirthTextView.text.isNullOrEmpty()) {
            dateOfBirthTextView.error = "!"
            ok = false
        }

        if (passportNumberEditText.text.isNullOrEmpty()) {
            passportNumberEditText.error = "!"
            ok = false
        }

        if (citizenOfEditText.text.isNullOrEmpty()) {
            citizenOfEditText.error = "!"
            ok = false
        }

        if (campusEditText.text.isNullOrEmpty()) {
            campusEditText.error = "!"
            ok = false
        }

        if (semesterEditText.text.isNullOrEmpty()) {
            semesterEditText.error = "!"
            ok = false
        }

        if (groupEditText.text.isNullOrEmpty()) {
            groupEditText.error = "!"
            ok = false
        }

        if (!checkBox.isChecked) {
            checkBox.error = "!"
            ok = false
        }

        return ok
    }

    /**
     * Called only from the success branch of the send callback. It applies `reset` to the form's
     * `EditText` fields; the date-of-birth text and the check boxes are not touched here.
     */
    fun resetFields() {
        additionalEditText.reset()
        campusEditText.reset()
        citizenOfEditText.reset()
        groupEditText.reset()
        nameEditText.reset()
        passportNumberEditText.reset()
        semesterEditText.reset()
        campusEditText.reset()
        studentIdEditText.reset()
    }
}
