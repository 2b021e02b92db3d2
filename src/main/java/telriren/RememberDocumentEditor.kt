package telriren

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import telriren.editors.document.DocumentEditor
import telriren.editors.document.LayoutConfig
import telriren.editors.document.editorOf
import telriren.events.ChangeEvent
import wisdom.ResolutionResourceBuilder

/**
 * Remembers a [DocumentEditor] composed from a parsed [Document] and [config].
 *
 * The editor is recreated only when one of these keys changes: [document], [config], the
 * [identity] generator, or [validateSchema]. Defaults: the default identity generator and
 * no-op error handling.
 */
@Composable
fun rememberDocumentEditor(
    document: Document,
    config: FormConfig,
    validateSchema: Boolean = true,
    identity: IdentityGenerator? = IdentityGenerator.Default,
    onError: ErrorHandler? = NoOpErrorHandler,
): DocumentEditor = remember(document, config, identity, validateSchema) {
    // The validateSchema argument overrides whatever value config carries, so the two cannot
    // disagree. onError is not a remember key, so a different handler passed later is ignored
    // until a key changes.
    editorOf(
        document = document,
        config = config.copy(validateSchema = validateSchema),
        identity = identity,
        onError = onError,
    )
}

/**
 * Remembers a [DocumentEditor] composed from raw JSON [json] and [config].
 *
 * The editor is recreated only when one of these keys changes: [json], [config], the
 * [identity] generator, or [validateSchema]. Defaults: the default identity generator and
 * no-op error handling.
 */
@Composable
fun rememberDocumentEditor(
    json: String,
    config: FormConfig,
    validateSchema: Boolean = true,
    identity: IdentityGenerator? = IdentityGenerator.Default,
    onError: ErrorHandler? = NoOpErrorHandler,
): DocumentEditor = remember(json, config, identity, validateSchema) {
    // JSON is parsed again only when the string changes by equals. The same text in a new String
    // instance keeps the editor.
    editorOf(
        json = json,
        config = config.copy(validateSchema = validateSchema),
        identity = identity,
        onError = onError,
    )
}

/**
 * Remembers a [DocumentEditor] composed from raw JSON [bytes] and [config].
 *
 * The editor is recreated only when one of these keys changes: [bytes], [config], the
 * [identity] generator, or [validateSchema]. Defaults: the default identity generator and
 * no-op error handling.
 */
@Composable
fun rememberDocumentEditor(
    bytes: ByteArray,
    config: FormConfig,
    validateSchema: Boolean = true,
    identity: IdentityGenerator? = IdentityGenerator.Default,
    onError: ErrorHandler? = NoOpErrorHandler,
): DocumentEditor = remember(bytes, config, identity, validateSchema) {
    // ByteArray keys compare by identity. An array with equal content but a new instance rebuilds
    // the editor, while changing the same array in place keeps the old one.
    editorOf(
        bytes = bytes,
        config = config.copy(validateSchema = validateSchema),
        identity = identity,
        onError = onError,
    )
}

/**
 * Deprecated convenience overload. Create a [FormConfig] explicitly, or pass one to the primary
 * `rememberDocumentEditor(...)` overload.
 */
@Suppress("DEPRECATION")
@Deprecated(
    message = "Use rememberDocumentEditor(document, config) instead.",
    replaceWith = ReplaceWith(
        "rememberDocumentEditor(document, FormConfig.Default, validateSchema, identity, onError)",
    ),
)
@Composable
fun rememberDocumentEditor(
    document: Document,
    validateSchema: Boolean = true,
    identity: IdentityGenerator? = IdentityGenerator.Default,
    layout: LayoutConfig? = LayoutConfig.convenientMobile(),
    functions: ((ResolutionResourceBuilder) -> Unit)? = null,
    onError: ErrorHandler? = NoOpErrorHandler,
    onChange: ((editor: DocumentEditor, change: ChangeEvent) -> Unit)? = null,
): DocumentEditor = remember(document, identity, layout, functions, onChange, validateSchema) {
    // functions and onChange are remember keys. A lambda that is a new instance on recomposition
    // rebuilds the editor and drops its state. onError is not a key, so changing it alone has no
    // effect.
    editorOf(
        document = document,
        validateSchema = validateSchema,
        identity = identity,
        layout = layout,
        functions = functions,
        onError = onError,
        onChange = onChange,
    )
}

/**
 * Deprecated convenience overload. Create a [FormConfig] explicitly, or pass one to the primary
 * `rememberDocumentEditor(...)` overload.
 */
@Suppress("DEPRECATION")
@Deprecated(
    message = "Use rememberDocumentEditor(json, config) instead.",
    replaceWith = ReplaceWith(
        "rememberDocumentEditor(json, FormConfig.Default, validateSchema, identity, onError)",
    ),
)
@Composable
fun rememberDocumentEditor(
    json: String,
    validateSchema: Boolean = true,
    identity: IdentityGenerator? = IdentityGenerator.Default,
    layout: LayoutConfig? = LayoutConfig.convenientMobile(),
    functions: ((ResolutionResourceBuilder) -> Unit)? = null,
    onError: ErrorHandler? = NoOpErrorHandler,
    onChange: ((editor: DocumentEditor, change: ChangeEvent) -> Unit)? = null,
): DocumentEditor = remember(json, identity, layout, functions, onChange, validateSchema) {
    // As with the document overload, a lambda instance that changes rebuilds the editor, and a
    // changed onError alone is ignored.
    editorOf(
        json = json,
        validateSchema = validateSchema,
        identity = identity,
        layout = layout,
        functions = functions,
        onError = onError,
        onChange = onChange,
    )
}

/**
 * Deprecated convenience overload. Create a [FormConfig] explicitly, or pass one to the primary
 * `rememberDocumentEditor(...)` overload.
 */
@Suppress("DEPRECATION")
@Deprecated(
    message = "Use rememberDocumentEditor(bytes, config) instead.",
    replaceWith = ReplaceWith(
        "rememberDocumentEditor(bytes, FormConfig.Default, validateSchema, identity, onError)",
    ),
)
@Composable
fun rememberDocumentEditor(
    bytes: ByteArray,
    validateSchema: Boolean = true,
    identity: IdentityGenerator? = IdentityGenerator.Default,
    layout: LayoutConfig? = LayoutConfig.convenientMobile(),
    functions: ((ResolutionResourceBuilder) -> Unit)? = null,
    onError: ErrorHandler? = NoOpErrorHandler,
    onChange: ((editor: DocumentEditor, change: ChangeEvent) -> Unit)? = null,
): DocumentEditor = remember(bytes, identity, layout, functions, onChange, validateSchema) {
    // Both rules apply here: the array is compared by identity, and new lambda instances rebuild
    // the editor.
    editorOf(
        bytes = bytes,
        validateSchema = validateSchema,
        identity = identity,
        layout = layout,
        functions = functions,
        onError = onError,
        onChange = onChange,
    )
}
