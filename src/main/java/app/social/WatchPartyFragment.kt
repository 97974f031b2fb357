package app.social

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.epg.ItemFilterLambda
import app.hub.SocialApiClient
import app.sync2.SyncConnection
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.CommunityDialogs
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class WatchPartyFragment : Fragment() {

	lateinit var socialRepository: SocialRepository

	@JvmField
	var roomId: String? = null
	private var selectedItem: IptvItem? = null

	private lateinit var chatTitle: TextView
	lateinit var chatStatus: TextView
	lateinit var sendStatus: TextView
	private lateinit var chatList: RecyclerView
	private lateinit var emptyView: View
	lateinit var messageInput: EditText
	lateinit var sendButton: Button
	lateinit var micButton: Button
	lateinit var phoneComposerButton: Button
	lateinit var phoneComposerStatus: TextView
	private lateinit var phoneComposerIcon: ImageView
	lateinit var phoneComposerQr: ImageView
	private lateinit var chatLayoutModeButton: Button

	lateinit var chatAdapter: ChatAdapter

	@JvmField
	var isVoiceInputActive = false
	var isSending = false
	private var overlayLayoutEnabled = true
	private var isJoiningRoom = false

	/**
	 * Registered as a property initializer because result launchers must be registered before the
	 * fragment is created. The callback reads isVoiceInputActive to choose between sending the
	 * text and only filling the input.
	 */
	private val speechLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
		val wasVoiceInputActive = isVoiceInputActive
		isVoiceInputActive = false
		if (result.resultCode != Activity.RESULT_OK) {
			return@registerForActivityResult
		}

		val matches = result.data
			?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
			.orEmpty()
		// Up to three results can arrive; the first non-blank one is used. If none is usable,
		// focus returns to the input and nothing is sent.
		val spokenText = matches.firstOrNull {
			it.isNotBlank()
		}
			?.trim()
			?: run {
				messageInput.requestFocus()
				return@registerForActivityResult
			}

		if (wasVoiceInputActive) {
			submitVoiceText(spokenText)
		} else {
			messageInput.setText(spokenText)
			messageInput.setSelection(spokenText.length)
			messageInput.requestFocus()
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val view = inflater.inflate(R.layout.chat_fragment, container, false)

		chatTitle = view.findViewById(R.id.chatTitle)
		chatStatus = view.findViewById(R.id.chatStatus)
		sendStatus = view.findViewById(R.id.sendStatus)
		chatList = view.findViewById(R.id.chatList)
		emptyView = view.findViewById(R.id.chatEmptyState)
		messageInput = view.findViewById(R.id.messageInput)
		sendButton = view.findViewById(R.id.sendButton)
		micButton = view.findViewById(R.id.micButton)
		phoneComposerButton = view.findViewById(R.id.phoneComposerButton)
		phoneComposerStatus = view.findViewById(R.id.phoneComposerStatus)
		phoneComposerIcon = view.findViewById(R.id.phoneComposerIcon)
		phoneComposerQr = view.findViewById(R.id.phoneComposerQr)
		chatLayoutModeButton = view.findViewById(R.id.chatLayoutModeButton)
		val closeButton = view.findViewById<Button>(R.id.closeChatButton)
		val privacyButton = view.findViewById<Button>(R.id.chatPrivacyButton)
		val termsButton = view.findViewById<Button>(R.id.communityTermsButton)
		val contentRulesButton = view.findViewById<Button>(R.id.contentRulesButton)
		val helpButton = view.findViewById<Button>(R.id.chatHelpButton)
		val keyboardButton = view.findViewById<Button>(R.id.keyboardButton)

		// Selecting a message offers to report it or block its sender.
		chatAdapter = ChatAdapter(ItemFilterLambda(this, 4))
		chatList.adapter = chatAdapter
		chatList.layoutManager = LinearLayoutManager(requireContext()).apply {
			// stackFromEnd keeps a short conversation pinned to the bottom, next to the input.
			stackFromEnd = true
		}

		messageInput.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				sendTypedMessage()
				true
			} else {
				false
			}
		}

		messageInput.setOnClickListener {
			messageInput.requestFocus()
		}
		sendButton.setOnClickListener {
			sendTypedMessage()
		}
		micButton.setOnClickListener {
			startVoiceInput(sendWhenDone = true)
		}
		micButton.setOnLongClickListener {
			startVoiceInput(sendWhenDone = false)
			true
		}
		phoneComposerButton.setOnClickListener {
			sendFromPhoneComposer()
		}
		chatLayoutModeButton.setOnClickListener {
			updateLayoutMode(!overlayLayoutEnabled)
		}
		closeButton.setOnClickListener {
			requireActivity().onBackPressedDispatcher.onBackPressed()
		}
		privacyButton.setOnClickListener {
			CommunityDialogs.showChatPrivacyDialog(requireContext())
		}
		termsButton.setOnClickListener {
			CommunityDialogs.showCommunityTermsDialog(requireContext())
		}
		contentRulesButton.setOnClickListener {
			CommunityDialogs.showContentRulesDialog(requireContext())
		}
		helpButton.setOnClickListener {
			CommunityDialogs.showChatHelpDialog(requireContext())
		}
		keyboardButton.setOnClickListener {
			messageInput.requestFocus()
		}
		// Quick-reply buttons send their own label as a message.
		view.findViewById<Button>(2131427956).setOnClickListener {
			// submitVoiceText replaces any draft with the label, then goes through the same room
			// and terms checks as a typed message.
			submitVoiceText((it as Button).text.toString())
		}
		view.findViewById<Button>(2131427951).setOnClickListener {
			submitVoiceText((it as Button).text.toString())
		}
		view.findViewById<Button>(2131427953).setOnClickListener {
			submitVoiceText((it as Button).text.toString())
		}
		view.findViewById<Button>(2131427949).setOnClickListener {
			submitVoiceText((it as Button).text.toString())
		}
		view.findViewById<Button>(2131427955).setOnClickListener {
			submitVoiceText((it as Button).text.toString())
		}
		view.findViewById<Button>(2131427947).setOnClickListener {
			submitVoiceText((it as Button).text.toString())
		}
		view.findViewById<Button>(2131427950).setOnClickListener {
			submitVoiceText((it as Button).text.toString())
		}

		val context = requireContext()
		val sessionStore = SyncConnection(context)
		socialRepository = SocialRepository(SocialApiClient(sessionStore), sessionStore)

		roomId = arguments?.getString(ARG_ROOM_ID)
		// The typed getSerializable overload exists only from API 33; older versions need the
		// deprecated untyped call and a cast.
		selectedItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			arguments?.getSerializable(ARG_ITEM, IptvItem::class.java)
		} else {
			@Suppress("DEPRECATION")
			arguments?.getSerializable(ARG_ITEM) as IptvItem?
		}

		// Title priority is the explicit room title, then the item title, then a fixed default.
		chatTitle.text = arguments?.getString(ARG_ROOM_TITLE)
			?: selectedItem?.title?.let { "Watching $it" }
			?: "Watch Party"
		updateEmptyState()
		// The phone composer is enabled only after openRoom has loaded a room.
		phoneComposerButton.isEnabled = false
		updateLayoutMode(overlayLayoutEnabled)
		view.post {
			// Align with newest message after initial layout.
			scrollChatToPosition(smooth = false)
		}

		val item = selectedItem
		val currentRoomId = roomId
		// A room id from the arguments is joined and loaded as is; otherwise a room is looked up
		// from the item. A null from openRoom (no room, or a join already running) stops here.
		// Both then follow the room's live messages.
		viewLifecycleOwner.lifecycleScope.launch {
			if (currentRoomId != null) {
				connectWatchRoom(item, this@WatchPartyFragment, currentRoomId)
				return@launch
			}
			openRoom(item ?: return@launch) ?: return@launch
			refreshViewerCount(item)
			@Suppress("UNCHECKED_CAST")
			socialRepository.messages.collectLatest(MessageCollector(this@WatchPartyFragment, null) as suspend (com.example.aiiptvviewer.data.model.SocialMessage) -> Unit)
		}

		viewLifecycleOwner.lifecycleScope.launch {
			// Collection is tied to the view lifecycle. Only "error" messages are handled here;
			// every other type is ignored.
			socialRepository.inboundMessages.collect { message ->
				when (message.optString("type")) {
					"error" -> chatStatus.text = message.optString(
						"message",
						"The community connection reported a problem"
					)
				}
			}
		}

		return view
	}

	fun sendTypedMessage() {
		// Blocks a second send while a request is in flight, for example IME Send pressed twice.
		if (isSending) {
			return
		}

		val rawText = messageInput.text.toString()
		// Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
		if (rawText.trim().isEmpty()) {
			sendStatus.text = "Type or speak a message first."
			messageInput.requestFocus()
			return
		}
		// With no room yet, the draft stays in the input. With an item, the room is opened after
		// the terms are accepted, and the user must press send again.
		val currentRoomId = roomId ?: run {
			val item = selectedItem
			if (item != null) {
				sendStatus.text = "Review community terms to open the room. Your draft has been kept."
				CommunityDialogs.requireCommunityTerms(requireActivity()) {
					viewLifecycleOwner.lifecycleScope.launch {
						val opened = openRoom(item)
						if (opened != null) {
							messageInput.requestFocus()
							messageInput.setSelection(messageInput.text.length)
						}
					}
				}
			} else {
				sendStatus.text = "The room is still opening. Your draft has been kept."
			}
			return
		}
		CommunityDialogs.requireCommunityTerms(requireActivity()) {
			sendRoomMessage(rawText, currentRoomId)
		}
	}

	fun scheduleScrollToEnd() {
		if (!::messageInput.isInitialized) return
		messageInput.post {
			scrollChatToPosition(smooth = false)
		}
	}

	fun scrollChatToPosition(smooth: Boolean) {
		// An empty list gives -1, so scrolling is skipped.
		val end = chatAdapter.messages.size - 1
		if (end < 0) return

		if (smooth) {
			chatList.smoothScrollToPosition(end)
		} else {
			chatList.scrollToPosition(end)
		}
	}

	fun sendRoomMessage(content: String, activeRoomId: String) {
		// The terms callback can run later, after the view is gone, and viewLifecycleOwner throws
		// without a view. isSending is checked again for the same delay.
		if (isSending || !isAdded || view == null) {
			return
		}

		isSending = true
		sendButton.isEnabled = false
		micButton.isEnabled = false
		sendStatus.text = "Sending..."

		// The send itself (SendMessageCoroutine.kt) keeps the draft on failure and asks for the
		// community terms again when the Hub requires them.
		viewLifecycleOwner.lifecycleScope.launch {
			sendDraftMessage(content, activeRoomId)
		}
	}

	fun submitVoiceText(text: String) {
		if (isSending) return
		messageInput.setText(text)
		messageInput.setSelection(text.length)
		sendTypedMessage()
	}

	fun updateLayoutMode(enabled: Boolean) {
		// Stored before the view check so that a call made before the views exist still records
		// the mode.
		overlayLayoutEnabled = enabled
		if (!::chatLayoutModeButton.isInitialized) return
		chatLayoutModeButton.text = if (enabled) "Layout: Overlay" else "Layout: Split"
		chatLayoutModeButton.contentDescription = if (enabled) {
			"Video is behind chat. Switch to split video layout"
		} else {
			"Video is resized beside chat. Switch to overlay layout"
		}
		view?.setBackgroundResource(
			if (enabled) R.drawable.player_chat_overlay_surface
			else R.drawable.player_chat_split_surface
		)
	}

	fun sendFromPhoneComposer() {
		// A blank room id is treated the same as a room that has not opened yet.
		val destinationRoomId = roomId?.takeIf { it.trim().isNotEmpty() } ?: run {
			phoneComposerStatus.text = "The room is still opening. Try again in a moment."
			return
		}
		CommunityDialogs.requireCommunityTerms(requireActivity()) {
			CommunityDialogs.showPhoneComposerDialog(this, destinationRoomId)
		}
	}

	fun startVoiceInput(sendWhenDone: Boolean) {
		// Tap sends as soon as recognition ends; long press only fills the input for editing.
		isVoiceInputActive = sendWhenDone
		val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
			putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
			putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
			putExtra(RecognizerIntent.EXTRA_PROMPT, "Say your message")
			putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
		}

		try {
			speechLauncher.launch(intent)
		} catch (e: ActivityNotFoundException) {
			Toast.makeText(
				requireContext(),
				"Voice input is not available on this device.",
				Toast.LENGTH_LONG,
			).show()
		}
	}

	/** Whether the fragment is still added with its view, so late callbacks can skip their work. */
	fun isActive(): Boolean = isAdded && view != null

	fun updateEmptyState() {
		if (!::emptyView.isInitialized || !::chatAdapter.isInitialized) return
		emptyView.visibility = if (chatAdapter.messages.size == 0) View.VISIBLE else View.GONE
	}

	suspend fun openRoom(item: IptvItem): String? {
		// Returns an already known room without contacting the server again.
		roomId?.let { return it }
		// A concurrent caller gets null rather than waiting for the join in progress.
		if (isJoiningRoom) return null
		isJoiningRoom = true
		try {
			val room = socialRepository.findRoomForItem(item) ?: run {
				chatStatus.text = "Could not open a watch room. Sync catalog to the server first."
				return null
			}
			// roomId is set before the later network calls, so a failure after this point still
			// leaves the room usable for sending.
			roomId = room.id
			chatTitle.text = room.title
			// Join the room on the server before joining its socket channel.
			socialRepository.ensureRoomMembership(item, roomId = room.id)
			socialRepository.syncClient?.joinRoom(room.id)
			val api = socialRepository.client
			val messages = withContext(Dispatchers.IO) {
				api.fetchRoomMessages(room.id, 50)
			}
			chatAdapter.replaceMessages(messages)
			updateEmptyState()
			// Marked read only after the fetched messages have replaced the list.
			withContext(Dispatchers.IO) {
				api.markRoomRead(room.id)
			}
			phoneComposerButton.isEnabled = true
			scrollChatToPosition(smooth = false)
			refreshViewerCount(item)
			return room.id
		} finally {
			// Cleared on every exit, including the early return and any exception.
			isJoiningRoom = false
		}
	}

	suspend fun refreshViewerCount(item: IptvItem) {
		val presence = socialRepository.client.getRoomPresence(item)
		// Entries without a user or display name are dropped, and duplicate names count once. For
		// example, ["Ann", "Ann", "Bo"] gives "2 viewers watching now".
		val names = presence
			.mapNotNull { entry -> entry.user?.displayName }
			.distinct()
		chatStatus.text = when (names.size) {
			0 -> "Group watch room ready"
			1 -> "Watching now with ${names.first()}"
			else -> "${names.size} viewers watching now"
		}
	}

	override fun onDestroy() {
		// Leave the socket room, then shut the socket connection down.
		val activeRoomId = roomId
		if (activeRoomId != null) {
			val client = socialRepository.syncClient
			if (client != null) {
				// The current room is cleared before leaveRoom is sent, and only if it still
				// matches this fragment's room.
				if (client.roomId == activeRoomId) {
					client.roomId = null
				}
				client.sendMessage(JSONObject().put("type", "leaveRoom").put("roomId", activeRoomId))
			}
		}
		val socketClient = socialRepository.syncClient
		if (socketClient != null) {
			// closedByUser is set and the pending reconnect is cancelled before the socket closes.
			// 1000 is the WebSocket normal-closure code.
			socketClient.closed = true
			socketClient.token = null
			socketClient.reconnectTask?.cancel(false)
			socketClient.reconnectTask = null
			socketClient.connected = false
			socketClient.wsClient.invoke(false)
			socketClient.socket?.close(1000, "App closed")
			socketClient.socket = null
		}
		socialRepository.syncClient = null
		// Both the client's and the repository's connection state are set false, so observers of
		// either see the connection as closed.
		socialRepository.status.value = false
		super.onDestroy()
	}

	companion object {
		private const val ARG_ROOM_ID = "ROOM_ID"
		private const val ARG_ROOM_TITLE = "ROOM_TITLE"
		private const val ARG_ITEM = "iptvItem"
	}
}
