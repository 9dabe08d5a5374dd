/*
 * Shows a list of books in a RecyclerView, one row per book with its title, its author and a round
 * cover image loaded by Picasso. The hosting screen supplies the list through setData and a click
 * listener through setItemClickListener. Each row reports a tap as its adapter position, and the
 * listener uses that position to index into books.
 */
package com.edu.ism.ism.ui.mainScreen.library

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.edu.ism.ism.R
import com.edu.ism.ism.model.Book
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class BooksAdapter(private val context: Context) : RecyclerView.Adapter<BooksAdapter.BookViewHolder>() {

    /**
     * Backing list, read by position both when binding rows and by the click listener. setData may
     * replace it with the caller's own list object.
     */
    var books: MutableList<Book> = ArrayList()
    private var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder =
            BookViewHolder(LayoutInflater.from(context).inflate(R.layout.book_item, parent, false))

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) =
            holder.setData(books[position], position)

    override fun getItemCount() = books.size

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * A non-null list is stored by reference, not copied, so later changes to that list reach the
     * screen only after another notify call. Null empties the current list instead. In either case
     * the whole view is redrawn.
     */
    fun setData(list: MutableList<Book>?) {
        if (list != null) {
            books = list
        } else {
            books.clear()
        }
        notifyDataSetChanged()
    }

    inner class BookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Reports adapterPosition at the moment of the click rather than the position used for
            // binding, so the index still matches books after rows shift.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    itemClickListener!!.onItemClick(adapterPosition)
                }
            })
        }

        fun setData(book: Book, position: Int) {
            itemView.findViewById<TextView>(R.id.book_title).text = book.title
            itemView.findViewById<TextView>(R.id.book_author).text = book.author
            // If the cover fails to load, the launcher foreground drawable is shown in its place.
            Picasso.get().load(book.coverImage).error(R.drawable.ic_launcher_foreground).
                    into(itemView.findViewById<CircleImageView>(R.id.book_image))
        }
    }

}
