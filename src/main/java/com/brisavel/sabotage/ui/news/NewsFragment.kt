/*
 * Shows a paged news list and opens the detail screen with the tapped item's id as a string. When
 * the PaginationScrollListener asks for more, the fragment sets isLoading, advances the view
 * model's page and calls getNews. The listener reads isLoading and isLastPage back from the
 * fragment. The newsSLE observer clears isLoading, appends the results and sets isLastPage on a
 * null or empty page. The newsLD observer marks items whose ids it contains as read.
 */
package com.brisavel.sabotage.ui.news

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.NewsResponse
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.utils.listener.PaginationScrollListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewsFragment : BaseFragment() {

    private val viewModel: NewsViewModel by viewModel()

    private val adapter: NewsAdapter by lazy {
        NewsAdapter {
            findNavController().navigate(NewsFragmentDirections.actionNewsFragmentToNewsDetailFragment(it.id.toString()))
        }
    }

    var isLastPage = false
    var isLoading = false

    override fun getLayout(): Int {
        return R.layout.fragment_news
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(com.brisavel.R.id.button_back).setOnClickListener {
            findNavController().popBackStack()
        }

        val layoutManager = LinearLayoutManager(requireContext())
        // The listener and the RecyclerView share this one layoutManager.
        requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_news).addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                isLoading = true
                viewModel.page++
                viewModel.getNews()
            }
        })
        requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_news).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_news).adapter = adapter

        observeLiveData()
    }

    private fun observeLiveData() {
        viewModel.newsSLE.observe(viewLifecycleOwner) {
            isLoading = false
            if (it.isNullOrEmpty()) isLastPage = true
            if (it != null) {
                // A new list is assigned because the items delegate only notifies on assignment.
                // With 10 shown and 10 loaded, the adapter gets 20 in order.
                adapter.items = arrayListOf<NewsResponse>().apply {
                    addAll(adapter.items)
                    addAll(it)
                }
            }
        }

        viewModel.newsLD.observe(viewLifecycleOwner) {
            adapter.items.forEach { item ->
                if (it.contains(item.id)) {
                    item.isRead = true
                }
            }
            // Read flags change inside existing objects, so items is not reassigned and the
            // delegate sees nothing. A full refresh redraws the rows instead.
            adapter.notifyDataSetChanged()
        }
    }
}
