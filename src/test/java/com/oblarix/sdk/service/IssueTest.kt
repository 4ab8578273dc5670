/*
 * Robolectric test that opens the service centre through ServiceFlow, goes to its FAQ row and
 * drives the search. A query with no match must show the empty text. The query account must list
 * two results, and the first result opens its answer, whose useful button raises the server's
 * count for FAQ 3 to one. Back on the FAQ page, the history is cleared and the same search and
 * pick are repeated, after which the content area must be visible.
 */
package com.oblarix.sdk.service

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.gift_in.sub_page.service.ServiceV2Fragment
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.IssueDetailFragment
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.IssueFragment
import com.oblarix.sdk.service.ServiceFlow.await
import com.oblarix.sdk.service.ServiceFlow.list
import com.oblarix.sdk.service.ServiceFlow.openServiceCentre
import com.oblarix.sdk.service.ServiceFlow.shot
import com.oblarix.sdk.service.ServiceFlow.shown
import com.oblarix.sdk.service.ServiceFlow.tapRow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The FAQ: search, a picked result opening its answer, and the helpful answer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class IssueTest {
    @Test
    fun aSearchWithNoResultShowsEmptyThenOneWithTwoResultsOpensThePickedAnswerWhichCanBeMarkedHelpful() {
        val host = openServiceCentre("faq1")
        // Row 2 of the service centre opens the FAQ.
        tapRow(shown<ServiceV2Fragment>(host)!!.requireView(), 2)
        await { shown<IssueFragment>(host) != null }
        val faq = shown<IssueFragment>(host)!!.requireView()
        // No result first: the empty state.
        faq.findViewById<EditText>(R.id.mSearchTv).setText("zzzz")
        // Setting the text alone starts the search; no button is pressed.
        await { faq.findViewById<View>(R.id.mSearchText)?.isShown == true }
        shot(host, "faq-empty")
        assertEquals(host.getString(R.string.tingle_issue_search_empty), faq.findViewById<TextView>(R.id.mSearchText).text.toString())
        faq.findViewById<EditText>(R.id.mSearchTv).setText("account")
        val panel = faq.findViewById<View>(R.id.mContainer)
        // ServiceFlow.list finds the result list inside the container panel, and it must hold two
        // entries for account.
        await { (list(panel)?.adapter?.itemCount ?: 0) == 2 }
        shot(host, "faq-search")
        assertEquals(2, list(panel)?.adapter?.itemCount)
        tapRow(panel, 0)
        await { shown<IssueDetailFragment>(host)?.view?.findViewById<View>(R.id.mUseful)?.isShown == true }
        shot(host, "faq-detail")
        shown<IssueDetailFragment>(host)!!.requireView().findViewById<View>(R.id.mUseful).performClick()
        // The first result for account is the FAQ with id 3.
        await { server.faqs.first { it.id == "3" }.useful == 1 }
        assertEquals(1, server.faqs.first { it.id == "3" }.useful)
        // Back on the FAQ, the history is cleared; the same answer picked again comes back into it.
        host.onBackPressed()
        await { shown<IssueFragment>(host) != null }
        // mClear empties the search history before the same search runs again.
        faq.findViewById<View>(R.id.mClear).performClick()
        faq.findViewById<EditText>(R.id.mSearchTv).setText("account")
        await { (list(panel)?.adapter?.itemCount ?: 0) == 2 }
        tapRow(panel, 0)
        assertEquals(View.VISIBLE, faq.findViewById<View>(R.id.mContent).visibility)
    }

}
