/*
 * Collects an applicant's personal, passport, family and school details plus a photo, checks them,
 * and uploads them as one multipart request. onCreate inflates the layout and wires every view and
 * listener. Picking a photo goes through choosePhoto, a gallery intent with request code 2,
 * onActivityResult, getPath and showPhotoView, and stores the result in imageFile. That shared
 * field must be non-null before the next button's listener lets validateForm pass and
 * sendApplicant build the request. The upload is enqueued asynchronously, and the progress bar
 * shown on submit is hidden again by whichever callback fires.
 */
package com.edu.ism.ism.ui.mainScreen.application

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.utils.PermissionUtils
import com.edu.ism.ism.utils.ToastUtils
import com.squareup.picasso.Picasso

import java.io.File
import java.io.IOException
import java.util.Calendar

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every lateinit view field is assigned only in initViews, so reading one before onCreate has run
 * throws UninitializedPropertyAccessException.
 */
class ApplicationActivity : AppCompatActivity() {

    private val TAG = ApplicationActivity::class.java.simpleName
    private lateinit var nameEditText: EditText
    private lateinit var surnameEditText: EditText
    private lateinit var genderRadioGroup: RadioGroup
    private lateinit var dateOfBirthTextView: TextView
    private lateinit var citizenEditText: EditText
    private lateinit var maritalRadioGroup: RadioGroup
    private lateinit var passportNumberEditText: EditText
    private lateinit var dateOfIssueTextView: TextView
    private lateinit var addressEditText: EditText
    private lateinit var dateOfExpiryTextView: TextView
    private lateinit var motherEditText: EditText
    private lateinit var fatherEditText: EditText
    private lateinit var addressOfParentsEditText: EditText
    private lateinit var contactNumberEditText: EditText
    private lateinit var statementOfFinSupportEditText: EditText
    private lateinit var schoolInfoEditText: EditText
    private lateinit var schoolNameEditText: EditText
    private lateinit var schoolAddressEditText: EditText
    private lateinit var completionYearEditText: EditText
    private lateinit var academicRecordEditText: EditText
    private lateinit var gpaEditText: EditText
    private lateinit var imageView: ImageView
    private lateinit var cardViewImage: CardView
    private lateinit var imageText: TextView
    private lateinit var progressBar: View

    /**
     * Null until a gallery pick resolves to an existing file on disk. validateForm refuses to
     * submit while it is null, which is what lets sendApplicant dereference it with !!.
     */
    var imageFile: File? = null

    /**
     * Shared by the birth, issue and expiry date fields. The lambda's it is the tapped view, so
     * the picked date is written back into whichever field opened the dialog.
     */
    var datePickerListener = View.OnClickListener {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        // The dialog always opens on today's date, whatever the tapped view already shows. The
        // chosen date is written as year-month-day with no zero padding; DatePicker months are
        // zero-based, hence the +1.
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { datePicker, yearLocal, monthOfYear, dayOfMonth ->
            val date = "$yearLocal-${monthOfYear + 1}-$dayOfMonth"
            if (it is TextView) {
                it.text = date
            }
        }, year, month, day)
        // The earliest selectable date is the current time minus 3.15 × 10^12 milliseconds; the
        // Double product is truncated to Long. No maximum is set here, so future dates such as an
        // expiry can be chosen.
        datePickerDialog.datePicker.minDate = (System.currentTimeMillis() - (3.15) * (Math.pow(10.0, 12.0))).toLong()
        datePickerDialog.show()
    }

    /**
     * The progress bar is shown before validation. On a failed check it is hidden at once; on a
     * passing one it stays visible until a network callback in sendApplicant hides it.
     */
    private val buttonListener = View.OnClickListener {
        progressBar.visibility = View.VISIBLE
        if (validateForm()) {
            // The checked button id is mapped to a one-letter code: femaleRadio gives "F" and
            // maleRadio gives "M". validateForm has already rejected the case of no selection
            // (-1).
            val gender = when (genderRadioGroup.checkedRadioButtonId) {
                R.id.femaleRadio -> "F"
                R.id.maleRadio -> "M"
                else -> ""
            }
            val name = nameEditText.text.toString()
            val surname = surnameEditText.text.toString()
            val dateOfBirth = dateOfBirthTextView.text.toString()
            val citizenship = citizenEditText.text.toString()
            // The same mapping scheme applies here: marriedRadio gives "M" and singleRadio gives
            // "S".
            val maritalStatus = when (maritalRadioGroup.checkedRadioButtonId) {
                R.id.marriedRadio -> "M"
                R.id.singleRadio -> "S"
                else -> ""
            }
            val passportNumber = passportNumberEditText.text.toString()
            val issueDate = dateOfIssueTextView.text.toString()
            val address = addressEditText.text.toString()
            val expiryDate = dateOfExpiryTextView.text.toString()
            val mother = motherEditText.text.toString()
            val father = fatherEditText.text.toString()
            val addressOfParents = addressOfParentsEditText.text.toString()
            val contactNumber = contactNumberEditText.text.toString()
            val finSupportStatement = statementOfFinSupportEditText.text.toString()
            val schoolInfo = schoolInfoEditText.text.toString()
            val schoolName = schoolNameEditText.text.toString()
            val schoolAddress = schoolAddressEditText.text.toString()
            val completionYear = completionYearEditText.text.toString()
            val academicRecord = academicRecordEditText.text.toString()
            val gpa = gpaEditText.text.toString().toDouble()

            sendApplicant(
                name, surname, gender, dateOfBirth, citizenship, maritalStatus, passportNumber,
                issueDate, address, expiryDate, mother, father, addressOfParents, contactNumber, finSupportStatement,
                schoolInfo, schoolName, schoolAddress, completionYear, academicRecord, gpa
            )
        } else {
            progressBar.visibility = View.GONE
            ToastUtils.showLongToast(this, "Please fill in all the required fields. ")
        }
    }

    /**
     * The listeners attached here are property initializers, so they already exist when this runs
     * from onCreate. The photo prompt text doubles as the button that opens the upload dialog.
     */
    private fun initViews() {
        imageText = findViewById(R.id.imagetext)
        imageText.setOnClickListener {
            choosePhoto()
        }
        nameEditText = findViewById(R.id.name)
        surnameEditText = findViewById(R.id.surname)
        genderRadioGroup = findViewById(R.id.genderRadioGroup)
        dateOfBirthTextView = findViewById(R.id.dateOfBirth)
        dateOfBirthTextView.setOnClickListener(datePickerListener)
        citizenEditText = findViewById(R.id.citizen)
        maritalRadioGroup = findViewById(R.id.maritalStatusRadioGroup)
        passportNumberEditText = findViewById(R.id.passport_number)
        dateOfIssueTextView = findViewById(R.id.date_of_issue)
        dateOfIssueTextView.setOnClickListener(datePickerListener)
        addressEditText = findViewById(R.id.address)
        dateOfExpiryTextView = findViewById(R.id.date_of_expiery)
        dateOfExpiryTextView.setOnClickListener(datePickerListener)
        motherEditText = findViewById(R.id.mother)
        fatherEditText = findViewById(R.id.father)
        addressOfParentsEditText = findViewById(R.id.address_of_parents)
        contactNumberEditText = findViewById(R.id.contact_number)
        statementOfFinSupportEditText = findViewById(R.id.statement_of_financial_support)
        schoolInfoEditText = findViewById(R.id.school_information)
        schoolNameEditText = findViewById(R.id.school_name)
        schoolAddressEditText = findViewById(R.id.school_address)
        completionYearEditText = findViewById(R.id.year_of_completion)
        academicRecordEditText = findViewById(R.id.academic_record)
        gpaEditText = findViewById(R.id.gpa)

        findViewById<Button>(R.id.nextButton)
            .setOnClickListener(buttonListener)

        cardViewImage = findViewById(R.id.currentImageCardView)
        imageView = findViewById(R.id.currentImage)
        progressBar = findViewById(R.id.progress_bar)
    }

    /**
     * setContentView must come first, because both init methods look views up in the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_application)
        initToolbar()
        initViews()
    }

    /**
     * The back arrow finishes the activity without submitting, so anything typed into the form is
     * discarded.
     */
    private fun initToolbar(){
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationIcon(R.drawable.ic_back_arrow)
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { finish() }
    }

    /**
     * The dialog offers only the gallery button. When read permission is granted, an image-only
     * ACTION_PICK is started with request code 2, which onActivityResult matches. When it is not
     * granted, the permission is requested with the same code instead of opening the picker.
     */
    private fun choosePhoto() {
        // setup the alert builder
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Загрузить фото")
            .setMessage("Выберите способ загрузки")
            .setCancelable(true)
            .setPositiveButton("Галлерея") { dialog, which ->
                // Permission Check
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.type = "image/*"
                        startActivityForResult(intent, 2)

                    } else {
                        PermissionUtils.requestPermissions(
                            this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                            2
                        )
                    }
                }
            }
        // create and show the alert dialog
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Every rule is evaluated without stopping at the first failure, so all bad fields are flagged
     * in one pass. Passport number, address, parent, contact, financial statement, school and
     * academic record fields are not checked, so they may be sent as empty strings.
     */
    private fun validateForm(): Boolean {
        var valid = true

        if (nameEditText.text.isNullOrEmpty()) {
            nameEditText.error = "!"
            valid = false
        }

        if (surnameEditText.text.isNullOrEmpty()) {
            surnameEditText.error = "!"
            valid = false
        }

        if (dateOfBirthTextView.text.isNullOrEmpty()) {
            dateOfBirthTextView.error = "!"
            valid = false
        }

        if (citizenEditText.text.isNullOrEmpty()) {
            citizenEditText.error = "!"
            valid = false
        }

        if (dateOfIssueTextView.text.isNullOrEmpty()) {
            dateOfIssueTextView.error = "!"
            valid = false
        }

        if (dateOfExpiryTextView.text.isNullOrEmpty()) {
            dateOfExpiryTextView.error = "!"
            valid = false
        }

        // The length must be exactly four characters: "2019" passes, while "19" or "20190" fail.
        if (completionYearEditText.text.isNullOrEmpty() || completionYearEditText.text.length != 4) {
            completionYearEditText.error = "!"
            valid = false
        }

        // Anything that does not parse as a Double fails, for example an empty string or "abc".
        // Text such as "3.7" passes.
        if (gpaEditText.text.toString().toDoubleOrNull() == null) {
            gpaEditText.error = "!"
            valid = false
        }

        // The photo prompt carries the error mark, and a toast is added because that prompt is not
        // an input field.
        if (imageFile == null) {
            imageText.error = "!"
            ToastUtils.showToast(this, "Choose image!")
            valid = false
        }

        // A RadioGroup reports -1 when nothing is checked. The error is shown on the first button
        // of the group and cleared once any choice exists.
        if (genderRadioGroup.checkedRadioButtonId == -1){
            findViewById<RadioButton>(R.id.femaleRadio).error = "!"
            valid = false
        } else {
            findViewById<RadioButton>(R.id.femaleRadio).error = null
        }

        // Same rule as for gender, with the mark placed on singleRadio.
        if (maritalRadioGroup.checkedRadioButtonId == -1){
            findViewById<RadioButton>(R.id.singleRadio).error = "!"
            valid = false
        } else {
            findViewById<RadioButton>(R.id.singleRadio).error = null
        }
        return valid
    }

    /**
     * Only a successful result for request code 2 is handled. A cancelled pick leaves any earlier
     * imageFile and preview unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                val contentURI = data!!.data
                val thumbnailPath = getPath(contentURI!!)
                // A provider that gives no path leaves no file, so the form asks for the photo again.
                imageFile = File(thumbnailPath).takeIf { it.isFile }

                // The preview loads from the content URI rather than from the file, so it appears
                // even when imageFile stayed null.
                showPhotoView(contentURI)
            }
        }
    }

    /**
     * The card is made visible first, and Picasso then fills the image view asynchronously.
     */
    private fun showPhotoView(uri: Uri) {
        cardViewImage.visibility = View.VISIBLE
        Picasso.get().load(uri)
            .into(imageView)
    }

    /**
     * Each string becomes a text/plain part and the GPA is passed on as a Double. The caller must
     * have validated the form first, because imageFile is dereferenced with !!.
     */
    private fun sendApplicant(
        _name: String, _surname: String, _gender: String, _dateOfbirth: String,
        _citizenship: String, _maritalStatus: String, _passportNumber: String,
        _issueDate: String, _address: String, _expiryDate: String,
        _mother: String, _father: String, _addressOfParents: String, _contactNumber: String,
        _finSupportStatement: String, _schoolInfo: String, _schoolName: String,
        _schoolAddress: String, _completionYear: String, _academicRecord: String,
        _gpa: Double
    ) {
        val fileReqBody = RequestBody.create(MediaType.parse("image/*"), imageFile!!)
        // The photo travels under the form field name "image", using the file's own name as the
        // filename.
        val part = MultipartBody.Part.createFormData("image", imageFile!!.name, fileReqBody)

        val name = RequestBody.create(MediaType.parse("text/plain"),_name)
        val surname = RequestBody.create(MediaType.parse("text/plain"),_surname)
        val gender = RequestBody.create(MediaType.parse("text/plain"),_gender)
        val dateOfbirth = RequestBody.create(MediaType.parse("text/plain"),_dateOfbirth)
        val citizenship = RequestBody.create(MediaType.parse("text/plain"),_citizenship)
        val maritalStatus = RequestBody.create(MediaType.parse("text/plain"),_maritalStatus)
        val passportNumber = RequestBody.create(MediaType.parse("text/plain"),_passportNumber)
        val issueDate = RequestBody.create(MediaType.parse("text/plain"),_issueDate)
        val address = RequestBody.create(MediaType.parse("text/plain"),_address)
        val expiryDate = RequestBody.create(MediaType.parse("text/plain"),_expiryDate)
        val mother = RequestBody.create(MediaType.parse("text/plain"),_mother)
        val father = RequestBody.create(MediaType.parse("text/plain"),_father)
        val addressOfParents = RequestBody.create(MediaType.parse("text/plain"),_addressOfParents)
        val contactNumber = RequestBody.create(MediaType.parse("text/plain"),_contactNumber)
        val finSupportStatement = RequestBody.create(MediaType.parse("text/plain"),_finSupportStatement)
        val schoolInfo = RequestBody.create(MediaType.parse("text/plain"),_schoolInfo)
        val schoolName = RequestBody.create(MediaType.parse("text/plain"),_schoolName)
        val schoolAddress = RequestBody.create(MediaType.parse("text/plain"),_schoolAddress)
        val completionYear = RequestBody.create(MediaType.parse("text/plain"),_completionYear)
        val academicRecord = RequestBody.create(MediaType.parse("text/plain"),_academicRecord)

        // The arguments are positional, so their order here must match the parameter order of
        // createApplicant.
        val call = App.client.createApplicant(
            name, surname, gender, dateOfbirth, citizenship, maritalStatus, passportNumber,
            issueDate, address, expiryDate, mother, father, addressOfParents, contactNumber, finSupportStatement,
            schoolInfo, schoolName, schoolAddress, completionYear, academicRecord, _gpa, part
        )
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // touch views directly.
        call.enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                // An IOException signals a transport failure and gets the connection message. Any
                // other throwable gets the conversion-failure message.
                if (t is IOException) {
                    ToastUtils.showToast(this@ApplicationActivity, R.string.error_message_bad_internet_connection)
                } else {
                    ToastUtils.showToast(this@ApplicationActivity, getString(R.string.error_message_convertation_failed))
                }
                t.printStackTrace()
                progressBar.visibility = View.GONE
            }

            // A non-2xx response is only logged, with code, error body, body and message, and
            // shows no toast. Both branches hide the progress bar.
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // Response Success or Fail
                if (response.isSuccessful) {
                    Log.e(TAG, "success")
                    ToastUtils.showToast(this@ApplicationActivity, "Success!!")
                } else {
                    Log.e(TAG, "failed")
                    Log.e(TAG, "code: ${response.code()}")
                    Log.e(TAG, "errorBody: ${response.errorBody()!!.string()}")
                    Log.e(TAG, "body: ${response.body()}")
                    Log.e(TAG, "message: ${response.message()}")
                }
                progressBar.visibility = View.GONE
            }
        })

    }

    /**
     * The content URI is resolved by querying the media store's DATA column and reading the first
     * row. A null cursor or an empty result falls through to the fallback string.
     */
    private fun getPath(uri: Uri): String {
        var filePath: String? = null
        // look up the file path of the image in the media store
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]))
            }
            // The cursor is closed only after the column has been read, and only when the query
            // returned one.
            cursor.close()
        }
        // No file has this name, so onActivityResult keeps no image for it.
        if (filePath == null) {
            filePath = "Not found"
        }
        Log.e(TAG, filePath)
        return filePath
    }
}
