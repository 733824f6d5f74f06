/*
 * Shows one article's comments in a bottom sheet, lets the user post a new comment and like
 * existing ones. When the view is created, the list is wired to a lazily built adapter and the
 * first request is sent. Each comment request reads the shared mPage: page 1 replaces the
 * adapter's data, and any other page appends to it. Posting sets mPage back to 1 before reloading,
 * while liking reloads with whatever mPage holds.
 */
package com.xz.huiyou.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.back
import com.xz.huiyou.base.BaseBottomSheetDialog
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.ui.adapter.FriendcircleCommentAdapter
import kotlinx.android.synthetic.main.dialog_comment.*

class CommentDialog() : BaseBottomSheetDialog() {
    // mArticleId is kept in the arguments, so the sheet the system builds again after a rotation or
    // process death keeps it.
    constructor(articleId: Int) : this() {
        arguments = Bundle().apply { putInt("articleId", articleId) }
    }

    // This is read from the arguments on every access, so using the no-argument constructor
    // without arguments makes requireArguments throw.
    private val mArticleId: Int get() = requireArguments().getInt("articleId")

    // Chooses whether a finished request replaces the list (1) or appends to it (any other value).
    var mPage = 1

    // Built on first access in init. A tap on a row's sLikeTv uses the row position as an index
    // into the adapter's own data to find the comment id.
    val mAdapter: FriendcircleCommentAdapter by lazy {
        FriendcircleCommentAdapter(ArrayList()).also {
            it.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.sLikeTv -> {
                        goLike(it.data[position].id)
                    }
                }
            }
        }
    }

    private val datas = ArrayList<FriendCircleEntity>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_comment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter

        // Sends the first request as soon as the list is attached, so the sheet opens already
        // loading.
        getCommentsList()

        dialogSendCommentBtn.setOnClickListener {
            addComment(getContent(dialogCommentContentEt))
        }
    }

    // Sheet height in pixels, for example a 2400 px tall screen gives an 1800 px sheet.
    override fun getHeight(): Int =
        resources.displayMetrics.heightPixels - 600

    // Requests page mPage with 30 comments per page for this article.
    fun getCommentsList() {
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(Urls.ARTICLE_COMMENTS)
            .params("article_id", mArticleId)
            .params("page", mPage)
            .params("page_size", 30)
            .execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(this) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>) {
                    super.onSuccess(response)
                    val list = response.body().data.list
                    // Replacing on page 1 drops stale rows after a post.
                    if (mPage == 1) {
                        mAdapter.setNewInstance(list)
                    } else {
                        mAdapter.addData(list)
                    }
                    // The count comes from the rows held in the adapter, not a server total. For
                    // example, one page of 30 followed by one appended page of 12 shows 42.
                    tv_title.text = mAdapter.data.size.back("条评论")
                }

                override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>) {
                    super.onEmpty(response)
                    // Only the title is reset here, and the adapter keeps whatever rows it already
                    // had.
                    tv_title.text = 0.back("条评论")
                }
            })
    }

    private fun addComment(msg: String) {
        OkGo.post<String>(Urls.ADD_COMMENT)
            .params("content", msg)
            .params("user_id", AppInfoUtils.getUserId())
            .params("article_id", mArticleId)
            .execute(object : StringCallback(this, msgSuccess = "发表成功") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // Resetting to 1 makes the reload replace the list, so the new comment shows
                    // without duplicating rows.
                    mPage = 1
                    getCommentsList()
                }
            })
    }

    private fun goLike(commentId: Int) {
        OkGo.post<String>(Urls.COMMENT_LIKE)
            .params("user_id", AppInfoUtils.getUserId())
            .params("comment_id", commentId)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // Reloads with the current mPage, so the list is replaced only when that
                    // is 1.
                    getCommentsList()
                }
            })
    }

}
