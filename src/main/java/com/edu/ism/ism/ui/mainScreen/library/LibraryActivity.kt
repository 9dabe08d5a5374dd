/*
 * Lists the library's books fetched from the server, and opens or downloads a book when its row is
 * tapped. onCreate builds the toolbar and wires the adapter, then starts the asynchronous request.
 * That request's callback fills the adapter and switches the screen between the loading, empty,
 * list and offline states through updateUI. A tapped book maps to a file in the ISM folder of
 * external storage, named after the last segment of its link. If that file exists it is handed to
 * another app for viewing; if it does not, its link is sent to DownloadService.
 */
package com.edu.ism.ism.ui.mainScreen.library

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View

import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Book
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.edu.ism.ism.utils.Connectivity
import com.edu.ism.ism.utils.PermissionUtils
import com.edu.ism.ism.utils.ToastUtils
import com.edu.ism.ism.utils.URLLastSegmentParser

import java.io.File

import kotlinx.android.synthetic.main.activity_library.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LibraryActivity : AppCompatActivity() {

    companion object {
        private val TAG = LibraryActivity::class.java.simpleName
    }

    /**
     * Created in setupRV, which onCreate runs before getBooks, so the network callback always
     * finds it set.
     */
    private var adapter: BooksAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library)


        initToolbar()
        setupRV()
        getBooks()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The back arrow only closes this screen.
                finish()
            }
        })
    }

    private fun setupRV() {
        books_recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = BooksAdapter(this)
        books_recycler_view.adapter = adapter
        adapter!!.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {

                val bookLink = adapter!!.books[position].bookLink
                val outputFile = File(Environment.getExternalStorageDirectory(), "ISM")
                val name = URLLastSegmentParser.parseURLLastSegment(bookLink)
                val file = File(outputFile, name)

                // The permission request is asynchronous, so the checks below run against the
                // permissions as they stand right now.
                if (!PermissionUtils.hasPermission(this@LibraryActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionUtils.requestPermissions(this@LibraryActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1)
                }

                if (file.exists()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // FileProvider turns the file into a content URI that the receiving app may
                    // read once FLAG_GRANT_READ_URI_PERMISSION is added below.
                    val uriForFile = FileProvider.getUriForFile(this@LibraryActivity, "com.sunrisestudio.ism.provider",
                            file)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // The type comes from the file extension, so "a.pdf" is sent as
                    // "application/pdf".
                    intent.setDataAndType(uriForFile, "application/" + file.extension)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val chooser = Intent.createChooser(intent, "Open File")
                    startActivity(chooser)
                } else {
                    if (PermissionUtils.hasPermission(this@LibraryActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //Start service
                        Log.e(TAG, "has permission")
                        ToastUtils.showToast(this@LibraryActivity, "Downloading")
                        // The service receives only the book link, under the "url" extra.
                        val intent = Intent(this@LibraryActivity, DownloadService::class.java)
                        intent.putExtra("url", bookLink)
                        startService(intent)
                    } else {
                        PermissionUtils.requestPermissions(this@LibraryActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                        Log.e(TAG, "ooh no")
                    }
                }
            }

            override fun onItemLongClick(position: Int) {}
        })
    }

    private fun getBooks() {
        val call = App.client.getBooks()
        call.enqueue(object : Callback<MutableList<Book>> {
            override fun onResponse(call: Call<MutableList<Book>>, response: Response<MutableList<Book>>) {
                Log.e(TAG, "onresponse" + response.code())
                val list = response.body()
                // A missing body and an empty list are both treated as an empty library.
                if (list != null && list.size > 0) {
                    adapter!!.setData(list)
                    updateUI(2)
                } else {
                    updateUI(1)//No books in library
                }
            }

            override fun onFailure(call: Call<MutableList<Book>>, t: Throwable) {
                // Only a lost connection changes the screen. Any other failure is just logged, and
                // the progress bar stays visible.
                if (!Connectivity.isConnected(applicationContext)){
                    updateUI(3)
                }
                Log.e(TAG, t.message)
                t.printStackTrace()
            }
        })
    }

    /**
     * State codes are 1 for an empty library, 2 for a ready list and 3 for no connection; any
     * other value changes nothing. Each of these states hides the progress bar.
     */
    fun updateUI(state: Int) {
        when (state) {
            1 -> {
                progressBar.visibility = View.GONE
                informationText.text = getString(R.string.no_books_in_library)
                informationText.visibility = View.VISIBLE
            }
            2 -> {
                progressBar.visibility = View.GONE
                books_recycler_view.visibility = View.VISIBLE
            }
            3 -> {
                progressBar.visibility = View.GONE
                informationText.text = getString(R.string.no_internet_connection)
                informationText.visibility = View.VISIBLE
            }
        }
    }
}
