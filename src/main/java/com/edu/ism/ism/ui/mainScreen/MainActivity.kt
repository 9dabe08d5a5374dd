/*
 * Main screen: shows a two-column grid of menu entries that open other activities, plus a row of
 * image buttons for social links, the school site and a manual. onCreate builds the grid from the
 * list in GeneratedMenu and starts an asynchronous request for the about-us record. The first
 * record returned is stored in links, and onClick returns early while links is null, so every
 * button, including the site and manual ones, does nothing until that request has succeeded with a
 * non-empty list. The manual button sends a second request and opens the first manual URL it gets.
 */
package com.edu.ism.ism.ui.mainScreen

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.AboutUsObj
import com.edu.ism.ism.model.GeneratedMenu
import com.edu.ism.ism.model.ManualLink
import com.edu.ism.ism.model.Menu
import com.edu.ism.ism.ui.academics.AcademicsActivity
import com.edu.ism.ism.ui.contacts.ContactsActivity
import com.edu.ism.ism.ui.mainScreen.application.Application2Activity
import com.edu.ism.ism.ui.mainScreen.ismstudentcouncil.ISMStudentCouncilActivity
import com.edu.ism.ism.ui.mainScreen.library.DownloadService
import com.edu.ism.ism.ui.mainScreen.passport_visa_procedure.PassportAndVisaProcedureActivity
import com.edu.ism.ism.ui.maps.CampusesActivity
import com.edu.ism.ism.utils.PermissionUtils
import com.edu.ism.ism.utils.ToastUtils
import com.edu.ism.ism.utils.URLLastSegmentParser
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.activity_main.rv
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity(), View.OnClickListener {

    private val TAG = javaClass.simpleName
    /**
     * The adapter and the click handler share this list, so the position the adapter reports
     * indexes straight into it.
     */
    val list = GeneratedMenu.getMenuList()
    /**
     * Stays null until getAboutUsInfo gets a successful, non-empty response; there is no retry.
     */
    private var links: AboutUsObj? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupRecyclerView()
        getAboutUsInfo()
        findViewById<ImageView>(R.id.facebook).setOnClickListener(this)
        findViewById<ImageView>(R.id.insta).setOnClickListener(this)
        findViewById<ImageView>(R.id.youtube).setOnClickListener(this)
        findViewById<ImageView>(R.id.banner_photo).setOnClickListener(this)
        findViewById<ImageView>(R.id.logo).setOnClickListener(this)
        findViewById<ImageView>(R.id.info).setOnClickListener(this)

    }


    private fun setupRecyclerView() {
        val adapter = MenuRVAdapter(list)
        rv.adapter = adapter
        rv.layoutManager = GridLayoutManager(this, 2)
        rv.isFocusable = false
        adapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemLongClick(position: Int) {

            }

            override fun onItemClick(position: Int) {
                // Entries are routed by their slag string; a slag that matches no branch is
                // ignored.
                when (list[position].slag) {
                    "passport_and_visa procedure" -> {
                        startActivity(
                            Intent(
                                this@MainActivity,
                                PassportAndVisaProcedureActivity::class.java
                            )
                        )
                    }

                    "student_council" -> {
                        startActivity(
                            Intent(
                                this@MainActivity,
                                ISMStudentCouncilActivity::class.java
                            )
                        )
                    }
                    "events" -> {
                        startActivity(Intent(this@MainActivity, CampusesActivity::class.java))
                    }
                    "applicant" -> {
                        startActivity(Intent(this@MainActivity, Application2Activity::class.java))
                    }

                    "library" -> {
                        startActivity(Intent(this@MainActivity, AcademicsActivity::class.java))
                    }
                    "student" -> {
                        startActivity(
                            Intent(
                                this@MainActivity,
                                ContactsActivity::class.java
                            )
                        )
                    }
                }
            }


        })

    }

    fun getAboutUsInfo() {
        App.client.getAboutUsInfo().enqueue(object : Callback<List<AboutUsObj>> {
            override fun onFailure(call: Call<List<AboutUsObj>>, t: Throwable) {
                // Retrofit reports network problems as IOException, and those pass silently; any
                // other throwable, such as a failure to convert the body, shows a toast.
                if (t !is IOException)
                    ToastUtils.showToast(
                        this@MainActivity,
                        getString(R.string.error_message_convertation_failed)
                    )
            }

            override fun onResponse(
                call: Call<List<AboutUsObj>>,
                response: Response<List<AboutUsObj>>
            ) {

                // A non-2xx status, a null body or an empty list all leave links null, which keeps
                // the buttons inert.
                if (response.isSuccessful) {
                    val list = response.body()
                    if (list != null) {
                        if (!list.isEmpty())
                            links = list[0]
                    }
                }
            }

        })
    }

    override fun onClick(v: View?) {
        when {
            // when tests its branches from top to bottom, so this null check must stay first; the
            // links!! reads below depend on it.
            links == null -> return
            v!!.id == R.id.facebook -> launchFacebook(links!!.fbURL)
            v?.id == R.id.insta -> launchInstagram(links!!.instURL)
            v?.id == R.id.youtube -> watchYoutubeVideo(links!!.youtubeVideoId)
            v?.id == R.id.logo -> startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://school.example/")
                )
            )
            v?.id == R.id.banner_photo -> startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://school.example/")
                )
            )
            v?.id == R.id.info -> getManual()
        }
    }

    private fun downloadFile(link: String) {
        // The target path is an ISM folder on external storage plus the last segment of the URL,
        // so two links ending in the same segment map to the same file.
        val folder = File(Environment.getExternalStorageDirectory(), "ISM")
        val fileName = URLLastSegmentParser.parseURLLastSegment(link)
        val file = File(folder, fileName)
        // The permission request is asynchronous; the code goes on at once without waiting for the
        // user's answer.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            PermissionUtils.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                1
            )

        // An existing file is opened in a viewer. The MIME type is "application/" plus the
        // extension, so "manual.pdf" gives "application/pdf".
        if (file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            // FileProvider only returns a URI if this authority matches a provider declared for
            // the app and the file lies under one of its configured paths.
            val uri =
                FileProvider.getUriForFile(this, "com.sunrisestudio.ism.provider", file)
            // The two flags are separate bits, so adding them gives the same value as a bitwise
            // or.
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(uri, ("application/" + file.extension))
            // Without this grant the chosen viewer could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val startIntent = Intent.createChooser(intent, "Open File")
            startActivity(startIntent)
        } else {
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.e(TAG, "has permission")
                ToastUtils.showToast(this, "Downloading")
                // DownloadService gets the link under the "url" extra.
                val intent = Intent(this, DownloadService::class.java)
                intent.putExtra("url", link)
                startService(intent)
            } else {
                // Both permission requests here use request code 1.
                PermissionUtils.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
                Log.e(TAG, "ooh no")

            }
        }
    }


    fun launchFacebook(facebookId: String) {
        startActivity(getOpenFacebookIntent(facebookId))
    }

    fun getOpenFacebookIntent(facebookId: String): Intent {
        return try {
            packageManager.getPackageInfo("com.facebook.katana", 0)
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("fb://page/" + facebookId)
            );
        } catch (e: Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse(facebookId));
        }
    }

    /**
     * The intent is first restricted to the Instagram app. If that app is missing,
     * ActivityNotFoundException is caught and the same URI is opened without a package, so any
     * handler such as a browser can take it.
     */
    fun launchInstagram(instagramId: String) {
        val uri = Uri.parse(instagramId)
        val instagramIntent = Intent(Intent.ACTION_VIEW, uri)
        instagramIntent.setPackage("com.instagram.android")

        try {
            startActivity(instagramIntent)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(instagramId)
                )
            )
        }
    }

    fun watchYoutubeVideo(id: String) {
        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$id"))
        val webIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://www.youtube.com/watch?v=$id")
        )
        try {
            startActivity(appIntent)
        } catch (ex: ActivityNotFoundException) {
            startActivity(webIntent)
        }

    }

    fun getManual() {
        // Only the first ManualLink is used. An error status, a null or empty body, or a failed
        // call all end silently with nothing opened.
        App.client.getManual().enqueue(object : Callback<ArrayList<ManualLink>> {
            override fun onResponse(
                call: Call<ArrayList<ManualLink>>,
                response: Response<ArrayList<ManualLink>>
            ) {
                Log.e(TAG, "hz")
                if (response.isSuccessful) {
                    val list = response.body()
                    if (list != null) {
                        if (list.isNotEmpty()) {

                            val link = list[0].manual

                            Log.e(TAG, "suceess")
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(link)
                                )
                            )

                        }
                    }
                }
            }

            override fun onFailure(call: Call<ArrayList<ManualLink>>, t: Throwable) {}


        })
    }
}
