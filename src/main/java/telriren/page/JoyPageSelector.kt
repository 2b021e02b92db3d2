/*
 * Shows the current page of a PageCollectionState as a tappable bar and, when tapped, a dialog
 * listing every page so the user can select, copy or delete one. The bar animates the page name up
 * or down whenever the 1-based position of the current page changes. Selecting a page calls
 * onChange and closes the dialog. Copying calls onDuplicate directly, or first opens
 * CopyModeDialog when a page allows both copy modes. Dialog visibility and the page awaiting a
 * copy-mode choice are remembered locally, so they do not survive this composable leaving
 * composition.
 */
package telriren.page

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.Page
import telriren.collections.PageCollectionState
import telriren.internal.components.JoyClosableDialog
import kotlin.math.sign

/**
 * Fallback title for pages with an empty name, used in both the bar and the list.
 */
private const val PageDefaultName = "Unnamed Page"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JoyPageSelector(
    state: PageCollectionState,
    isPageDuplicateEnabled: Boolean,
    onDuplicate: (Page, Boolean) -> Unit,
    onChange: (Page) -> Unit,
    modifier: Modifier = Modifier,
    allowDeletingPages: Boolean = false,
    onDelete: (Page) -> Unit = {},
) {

    // Toggled by tapping the bar and cleared by closing the dialog or selecting a page.
    var popupVisible by remember { mutableStateOf(false) }
    val pages = state.pages
    val currentPage = state.page
    // The position is 1-based so that 0 means no match: indexOf returns -1 for a null or absent
    // page, giving 0, while the third page gives 3. The value is keyed on currentPage, so it is
    // recomputed when the current page changes.
    val activePageIndex = remember(currentPage) {
        (pages.indexOf(currentPage) + 1)
    }

    val shape = MaterialTheme.shapes.extraLarge
        Row(
            modifier = modifier
                .testTag("JoyPageSelectorDialog")
                .clip(shape)
                .clickable {
                    popupVisible = !popupVisible
                }
                .border(1.dp, LocalContentColor.current.copy(alpha = 0.2f), shape = shape)
                .background(MaterialTheme.colorScheme.surfaceContainerHigh)
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,

            ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The sign of the index change sets the direction. Going from 2 to 4 gives +1, so
                // the new name enters from half its height below and the old one leaves upward;
                // going back reverses this. SizeTransform(clip = false) keeps the sliding text
                // from being cut off. The Text turns the index back to 0-based, so index 0 reaches
                // getOrNull(-1) and shows "No Page Selected".
                AnimatedContent(
                    targetState = activePageIndex,
                    transitionSpec = {
                        // Slide in the direction of the page change
                        (fadeIn() +
                                slideInVertically { height -> height * (targetState - initialState).sign / 2 })
                            .togetherWith(
                                fadeOut() +
                                        slideOutVertically { height -> -height * (targetState - initialState).sign / 2 }
                            )
                            .using(
                                SizeTransform(clip = false)
                            )
                    },
                ) { targetIndex ->
                    Text(
                        text = pages.getOrNull(targetIndex - 1)
                        ?.let { it.name.ifEmpty { PageDefaultName } } ?: "No Page Selected"
                    )
                }
            }

            // The arrow follows popupVisible and flips whenever the dialog opens or closes.
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = popupVisible)

        }

    if(popupVisible) {
        JoyClosableDialog(
            onClose = {
                popupVisible = false
            },
            title = "Pages",
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .heightIn(min = 400.dp),
        ) {

            // Holds the page waiting for a copy-mode choice; while it is non-null, CopyModeDialog
            // is shown. Because it is declared inside the dialog content, it is dropped when the
            // dialog closes.
            var copyDialogPage by remember { mutableStateOf<Page?>(null) }

            LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                item {
                    Text(
                        text = "Page Name",
                        modifier = Modifier.padding(start = 12.dp)
                    )
                }
                // Items are keyed by page id, so each row's state follows its page when the list
                // is reordered.
                itemsIndexed(pages, key = { _, it -> it.id }) { index, page ->
                    val canCopy = isPageDuplicateEnabled && page.copyable.any {
                        it == "with-values" || it == "without-values"
                    }
                    val showDeleteButton = allowDeletingPages && page.deletable

                    // position and the test tag are 1-based to match the bar. Rows are disabled
                    // when there is only one page. isCurrent compares ids rather than whole Page
                    // objects.
                    PageItem(
                        onSelect = {
                            onChange(page)
                            popupVisible = false
                        },
                        onCopy = {
                            val canWithValues = page.copyable.contains("with-values")
                            val canWithoutValues = page.copyable.contains("without-values")
                            // Ask for the copy mode only when both modes are allowed
                            if (canWithValues && canWithoutValues) {
                                // Defers the call to onDuplicate until the user picks a mode in
                                // CopyModeDialog.
                                copyDialogPage = page
                            } else {
                                // When only one mode is listed, canWithValues names it: true
                                // copies with values, false copies without.
                                onDuplicate(page, canWithValues)
                            }
                        },
                        showDeleteButton = showDeleteButton,
                        onDelete = {
                           onDelete(page)
                        },
                        position = index + 1,
                        pageTitle = page.name.ifEmpty { PageDefaultName },
                        isCurrent = page.id == state.page?.id,
                        enabled = state.totalPageCount > 1,
                        canCopy = canCopy,
                        modifier = Modifier.testTag("PAGE_POSITION_${index + 1}")
                    )
                }
            }

            // Each choice clears copyDialogPage before calling onDuplicate, so the dialog closes.
            // Dismissing only clears it, and nothing is copied.
            copyDialogPage?.let { targetPage ->
                CopyModeDialog(
                    onWithValues = {
                        copyDialogPage = null
                        onDuplicate(targetPage, true)
                    },
                    onWithoutValues = {
                        copyDialogPage = null
                        onDuplicate(targetPage, false)
                    },
                    onDismiss = { copyDialogPage = null },
                )
            }
        }
    }



}

/**
 * The confirm button maps to copying with values and the dismiss button to copying without. A
 * dismiss request, such as tapping outside, goes to onDismiss instead.
 */
@Composable
private fun CopyModeDialog(
    onWithValues: () -> Unit,
    onWithoutValues: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onWithValues) {
                Text("With values")
            }
        },
        dismissButton = {
            TextButton(onClick = onWithoutValues) {
                Text("Without values")
            }
        },
        title = { Text("Copy page") },
        text = { Text("Copy this page with or without its field values?") },
    )
}
