/*
 * Loads the saved language into `language` when the views are built and marks the matching row;
 * tapping a row only changes that field and redraws the marks. Nothing is written until OK, so
 * leaving by the back arrow keeps the saved choice as it was.
 */
package com.briberen.coldchain.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.briberen.coldchain.R
import com.briberen.coldchain.databinding.FragmentLanguageBinding
import com.briberen.coldchain.databinding.LayoutLanguageItemBinding
import com.briberen.coldchain.utils.LanguageUtil
import com.xuexiang.xpage.annotation.Page

/**
 * Chooses the app's language: the system's, Chinese or English. OK saves the choice, which
 * LocaleHelper applies to the activities opened from then on, and closes the page.
 */
@Page(name = "语言页")
class LanguageFragment : BaseFragment() {

    private lateinit var binding: FragmentLanguageBinding
    /** "zh", "en", or null for the system's language. */
    private var language: String? = null

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = FragmentLanguageBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    override fun initViews() {
        binding.system.tvTitle.setText(R.string.language_system)
        binding.cn.tvTitle.setText(R.string.language_cn)
        binding.en.tvTitle.setText(R.string.language_en)
        // Starting from the saved value makes the mark show the choice currently in effect, not a
        // default.
        language = LanguageUtil.getSavedLanguage(requireContext())
        showSelected()
    }

    override fun initListeners() {
        // Pops without calling saveLanguage, so a row tapped and then abandoned is discarded.
        binding.tbNav.setLeftClickListener { popToBack() }
        binding.system.root.setOnClickListener { select(null) }
        binding.cn.root.setOnClickListener { select("zh") }
        binding.en.root.setOnClickListener { select("en") }
        binding.btnOk.setOnClickListener {
            LanguageUtil.saveLanguage(requireContext(), language)
            popToBack()
        }
    }

    private fun select(language: String?) {
        this.language = language
        showSelected()
    }

    private fun showSelected() {
        fun mark(item: LayoutLanguageItemBinding, selected: Boolean) {
            item.ivOk.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
        // The system row is marked for any value other than "zh" or "en", null included, so an
        // unexpected saved string still leaves exactly one row marked.
        mark(binding.system, language != "zh" && language != "en")
        mark(binding.cn, language == "zh")
        mark(binding.en, language == "en")
    }
}
