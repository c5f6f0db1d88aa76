/*
 * Shows the screen for one call and acts as the view for a ConversationPresenter. onCreate reads
 * the room arguments and the logger. onCreateView binds every view, resolves the avatar loader,
 * the renderer state and the presenter from CallsScope, and starts the call service. From then on
 * the presenter drives the screen through the View methods: connection state, the participant
 * list, the focused speaker, the local CameraX preview and the bottom sheet. The sheet is a
 * non-draggable anchored panel in portrait and a hideable, draggable one in landscape. Its final
 * offsets are set once the first layout pass has measured the views.
 */
package ru.pelraro.calls.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior

import ru.pelraro.calls.AvatarLoader
import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.Logger
import ru.pelraro.calls.R
import ru.pelraro.calls.RecyclerOffsetDecorator
import ru.pelraro.calls.model.Account
import ru.pelraro.calls.model.MailConversationParticipant
import ru.pelraro.calls.presenter.PresenterFactory
import ru.pelraro.calls.presenter.conversation.ConversationPresenter
import ru.pelraro.calls.sdk.Conversation
import ru.pelraro.calls.setup.CallsScope
import ru.pelraro.calls.ui.animation.AnchorBottomSheetBehavior
import ru.pelraro.calls.utils.ScreenUtils
import ru.pelraro.imageloader.RoundedImageView
import ru.pelraro.march.internal.dependency.LocatorObtainer
import ru.pelraro.permissions.PermissionHost
import ru.pelraro.utils.applyInsets
import ru.pelraro.utils.applyInsetsPadding
import ru.pelraro.utils.applyInsetsAsMargin
import ru.pelraro.utils.interpolate

class ConversationFragment : Fragment(), ConversationPresenter.View {

    /**
     * roomId and roomUrl are filled in onCreate from the arguments that newInstance writes, so
     * they are set before any view code reads them.
     */
    private lateinit var roomId: String
    private lateinit var roomUrl: String
    private var withVideo: Boolean = false
    private var isNewConversation: Boolean = false
    /**
     * Both start at 0 and are replaced by the viewFinder.post block in onCreateView. startCamera
     * reads them only when the camera provider future completes, so it uses whatever values are
     * present at that moment.
     */
    private var aspectRatio = 0
    private var rotation = 0

    private lateinit var permissionHost: PermissionHost
    private lateinit var presenter: ConversationPresenter

    private lateinit var participantsRecycler: RecyclerView
    private lateinit var viewFinder: PreviewView
    private lateinit var participantToolbar: ViewGroup
    private lateinit var emailContainer: ViewGroup
    private lateinit var infoContainer: ViewGroup
    private lateinit var buttonContainer: ViewGroup
    private lateinit var behavior: AnchorBottomSheetBehavior<ViewGroup>

    private lateinit var audioIcon: ImageButton
    private lateinit var videoIcon: ImageButton
    private lateinit var audioText: TextView
    private lateinit var videoText: TextView
    private lateinit var participantsCounter: TextView
    private lateinit var overlay: View

    private lateinit var participantTalking: ParticipantRender
    private lateinit var speakerAvatar: RoundedImageView
    private lateinit var speakerName: TextView
    private lateinit var speakerEmail: TextView
    private lateinit var link: TextView

    private lateinit var noAudio: View
    private lateinit var pinIcon: View
    private lateinit var volumeIcon: ImageButton

    private lateinit var headerState: TextView

    private var preview: Preview? = null

    private var conversation: Conversation? = null
    private var adapter: RenderAdapter? = null
    private var participant: MailConversationParticipant? = null

    /**
     * Pixel sizes read from dimension resources in onCreateView. peekHeight scales the recycler
     * shift in onSlide, and plateOffset is added to the portrait anchor offset.
     */
    private var peekHeight = 0
    private var plateOffset = 0

    /**
     * Posts the delayed re-enable of backCallback on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Back first asks isViewFinderActive to move the sheet. If nothing moved, it shows a toast and
     * disables itself for 2000 ms. Within that window the dispatcher skips this callback, so a
     * second back press goes to the next handler.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!isViewFinderActive) {
                showToast(resources.getString(R.string.j))
                isEnabled = false
                mainHandler.postDelayed({ isEnabled = true }, 2000)
            }
        }
    }

    /**
     * Reports to the presenter only when scrolling settles into SCROLL_STATE_IDLE, so one call
     * follows each fling or drag rather than one per frame.
     */
    private val participantsScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> presenter.onParticipantsScrolled()
            }
        }
    }
    /**
     * Passed to RenderAdapter so that a tap on a participant tile reaches the presenter with that
     * participant's login.
     */
    private val participantClickListener = object : OnParticipantClickListener {
        override fun onParticipantClick(login: String) {
            presenter.openParticipant(login)
        }
    }

    private var isLandscape: Boolean = false
    private lateinit var logger: Logger

    private lateinit var avatarLoader: AvatarLoader
    private lateinit var rendererState: ParticipantsRendererState

    /**
     * The keys written here must match the ones onCreate reads. Both flags default to false when
     * omitted.
     */
    companion object {
        @JvmStatic
        fun newInstance(roomId: String, roomUrl: String, withVideo: Boolean = false, isNewConversation: Boolean = false): ConversationFragment =
            ConversationFragment().apply {
                arguments = Bundle().apply {
                    putString("room_id", roomId)
                    putString("room_url", roomUrl)
                    putBoolean("withVideo", withVideo)
                    putBoolean("isNewConversation", isNewConversation)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertions mean the fragment must carry the arguments that newInstance
        // sets. Without them onCreate throws.
        roomId = arguments!!.getString("room_id")!!
        roomUrl = arguments!!.getString("room_url")!!
        withVideo = arguments!!.getBoolean("withVideo")
        isNewConversation = arguments!!.getBoolean("isNewConversation")

        // Resolved through the fragment-scoped CallsScope holder and tagged, so that camera errors
        // in startCamera are logged under this screen's tag.
        logger = LocatorObtainer
            .obtain(requireActivity().application)
            .getHolder(CallsScope::class.java)
            .resolveFromFragment(this, Logger::class.java)
            .withTag("ConversationFragment")
    }

    /**
     * The conversation exists only after showConversation. Until then resume and pause forward
     * nothing to it.
     */
    override fun onResume() {
        super.onResume()
        conversation?.onUiStart()
    }

    override fun onPause() {
        conversation?.onUiStop()
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val res = requireActivity().resources
        // Orientation is taken once per view creation. Every later layout choice (recycler
        // orientation, sheet mode, animations) reads this flag.
        isLandscape = res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        val rootView = inflater.inflate(R.layout.c, container, false)

        // Resolved up front so the copy-link click can show it. The click asserts it is non-null.
        val linkCopiedText = activity?.getString(R.string.m)

        val bottomContainer = rootView.findViewById<ViewGroup>(R.id.f)
        bottomContainer.applyInsets()
        bottomContainer.applyInsetsPadding(bottom = true)

        val calls = LocatorObtainer
            .obtain(requireActivity().application)
        val scope = calls.getHolder(CallsScope::class.java)
        val config = scope.resolveFromFragment(this, CallsDataRepository::class.java)
        // One renderer state is shared by the RenderAdapter and showSpeaker, so both work on the
        // same record of which participant is focused. It is built from the configured video
        // priority.
        rendererState =
            ParticipantsRendererState(config.getConfig().videoPriority)
        avatarLoader = scope.resolveFromFragment(this, AvatarLoader::class.java)

        link = rootView.findViewById(R.id.w)
        participantsCounter = rootView.findViewById(R.id.D)
        overlay = rootView.findViewById(R.id.z)
        noAudio = rootView.findViewById(R.id.y)
        pinIcon = rootView.findViewById(R.id.E)
        volumeIcon = rootView.findViewById(R.id.p)
        infoContainer = rootView.findViewById(R.id.v)
        infoContainer.applyInsets()
        infoContainer.applyInsetsAsMargin(top = true)
        headerState = rootView.findViewById(R.id.u)
        participantTalking = rootView.findViewById(R.id.A)
        speakerAvatar = rootView.findViewById(R.id.Q)
        speakerName = rootView.findViewById(R.id.s)
        speakerEmail = rootView.findViewById(R.id.m)
        participantsRecycler = rootView.findViewById(R.id.C)
        participantToolbar = rootView.findViewById(R.id.B)
        rootView.findViewById<ViewGroup>(R.id.N).setOnClickListener {
            presenter.toggleViewFinder()
        }
        viewFinder = rootView.findViewById(R.id.Y)

        audioIcon = rootView.findViewById(R.id.d)
        videoIcon = rootView.findViewById(R.id.X)
        audioText = rootView.findViewById(R.id.U)
        videoText = rootView.findViewById(R.id.V)

        peekHeight = resources.getDimensionPixelSize(R.dimen.c)
        plateOffset = resources.getDimensionPixelSize(R.dimen.b)

        link.text = roomUrl

        // The sheet starts non-draggable. Its real configuration waits for the layout listener
        // below, because the offsets depend on measured heights.
        behavior = AnchorBottomSheetBehavior.from(bottomContainer)
        behavior.isDraggable = false

        emailContainer = rootView.findViewById(R.id.n)
        emailContainer.setOnClickListener {
            presenter.toggleViewFinder()
        }

        buttonContainer = rootView.findViewById(R.id.g)
        if (isLandscape) {
            buttonContainer.applyInsets()
            buttonContainer.applyInsetsAsMargin(top = true)
        }

        // A one-shot listener: it removes itself first, so the sheet is configured only after the
        // first layout. In portrait, for example, an email container 120 px high with plateOffset
        // 16 gives anchorOffset 136. A pull bar 24 px high then gives expandedOffset 160. In
        // landscape both offsets are 0, the sheet fits its content, and it starts hidden.
        rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                v.removeOnLayoutChangeListener(this)
                // Holds the view whose measured height is added to the anchor offset in portrait.
                val pullBarHeight = rootView.findViewById<ViewGroup>(R.id.F)
                if (isLandscape) {
                    behavior.isDraggable = true
                    behavior.isAnchorEnabled = true
                    behavior.anchorOffset = 0
                    behavior.expandedOffset = 0
                    behavior.setFitToContents(true)
                    behavior.isHideable = true
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                } else {
                    behavior.isDraggable = false
                    behavior.anchorOffset = emailContainer.height + plateOffset
                    behavior.expandedOffset = behavior.anchorOffset + pullBarHeight.height
                    behavior.isAnchorEnabled = false
                    behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                }
            }
        })

        // The anchor is on only while the sheet is expanded. Reaching half-expanded or collapsed
        // turns it off again, so the next drag does not stop at the anchor.
        behavior.addBottomSheetCallback(object : AnchorBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, oldState: Int, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HALF_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED -> behavior.isAnchorEnabled = false
                    BottomSheetBehavior.STATE_EXPANDED -> behavior.isAnchorEnabled = true
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (!isLandscape) {
                    // Portrait only. The toolbar alpha and the recycler's upward shift follow the
                    // slide offset. The shift is f2 times the toolbar height minus peekHeight:
                    // with a 200 px toolbar, peekHeight 120 and f2 = 1, the recycler moves to
                    // translationY -80.
                    val f = interpolate(0F, 1F, 0F, 0.25F, slideOffset)
                    participantToolbar.alpha = f
                    val f2 = interpolate(1F, 0F, 0F, 0.25F, slideOffset)
                    participantsRecycler.translationY = -f2 * (participantToolbar.height - peekHeight)
                }
            }
        })

        // Registered with the fragment as lifecycle owner, so the dispatcher removes the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)

        // Created here and fed by onRequestPermissionsResult.
        permissionHost = PermissionHost(this)

        rootView.findViewById<ImageButton>(R.id.T).setOnClickListener {
            presenter.switchCamera()
        }
        rootView.findViewById<LinearLayout>(R.id.o).setOnClickListener {
            presenter.toggleAudio()
        }

        rootView.findViewById<LinearLayout>(R.id.q).setOnClickListener {
            presenter.toggleVideo()
        }

        volumeIcon.setOnClickListener {
            presenter.switchAudioDevice()
        }

        rootView.findViewById<LinearLayout>(R.id.b).setOnClickListener {
            presenter.addParticipant()
        }

        rootView.findViewById<ImageView>(R.id.k).setOnClickListener {
            presenter.checkViewState()
        }

        rootView.findViewById<ImageButton>(R.id.P).setOnClickListener {
            // Share and copy both read the link view's text, which was set to roomUrl above.
            presenter.shareLink(link.text.toString())
        }

        rootView.findViewById<RelativeLayout>(R.id.x).setOnClickListener {
            presenter.copyCallLink(link.text.toString())
            showToast(linkCopiedText!!)
        }

        rootView.findViewById<LinearLayout>(R.id.t).setOnClickListener {
            presenter.hangUp()
        }

        // Posted so it runs after the view is attached and has a display. It stores the aspect
        // ratio type of the real screen size and the display rotation for startCamera.
        viewFinder.post {
            val metrics = DisplayMetrics().also { viewFinder.display.getRealMetrics(it) }
            aspectRatio = ScreenUtils.getAspectRatioType(metrics.widthPixels, metrics.heightPixels)
            rotation = viewFinder.display.rotation
        }

        // All views are bound and the recycler is configured before the presenter is created and
        // the call service started. View callbacks made from that point on therefore find these
        // fields initialized.
        setupParticipantsRecycler()

        presenter = scope.resolveFromFragment(this, PresenterFactory::class.java)
            .createConversationPresenter(this, withVideo, roomId, roomUrl, isNewConversation, activity!!)

        presenter.startCallService()

        return rootView
    }

    /**
     * Visibility is updated on every call, but the adapter is built only for the first
     * conversation received. Later calls keep the original conversation and adapter.
     */
    override fun showConversation(conversation: Conversation) {
        this.headerState.visibility = View.GONE
        participantsRecycler.visibility = View.VISIBLE
        participantsCounter.visibility = View.VISIBLE
        if (this.conversation == null) {
            this.conversation = conversation
            adapter = RenderAdapter(conversation, resources, rendererState, participantClickListener, isLandscape)
            participantsRecycler.adapter = adapter
        }
    }

    /**
     * The list runs vertically in landscape and horizontally in portrait. The decorator gets the
     * same item size for both of its size arguments and is told the orientation.
     */
    private fun setupParticipantsRecycler() {
        participantsRecycler.setHasFixedSize(true)
        participantsRecycler.itemAnimator = DefaultItemAnimator()
        participantsRecycler.clipToPadding = false
        val itemSizeDimen = resources.getDimension(R.dimen.d).toInt()
        val offsetDecorator = RecyclerOffsetDecorator(itemSizeDimen, itemSizeDimen, isLandscape)
        val layoutManager = LinearLayoutManager(context).apply {
            orientation = if (isLandscape) {
                LinearLayoutManager.VERTICAL
            } else {
                LinearLayoutManager.HORIZONTAL
            }
        }

        participantsRecycler.addItemDecoration(offsetDecorator)
        participantsRecycler.layoutManager = layoutManager
        participantsRecycler.addOnScrollListener(participantsScrollListener)
    }

    /**
     * Shows the local camera feed and hides the remote speaker's avatar and renderer.
     */
    override fun showLocalPreview(useFrontCamera: Boolean, account: Account) {
        startCamera(useFrontCamera)
        viewFinder.visibility = View.VISIBLE
        overlay.visibility = View.VISIBLE
        speakerAvatar.visibility = View.GONE
        participantTalking.visibility = View.GONE
    }

    /**
     * Hides the local preview views and unbinds the camera preview use case.
     */
    override fun showSdkPreview() {
        viewFinder.visibility = View.GONE
        participantTalking.visibility = View.GONE
        overlay.visibility = View.GONE
        stopCamera()
    }

    override fun showAccount(account: Account) {
        speakerAvatar.visibility = View.VISIBLE
        avatarLoader.loadAvatar(speakerAvatar, account.email, account.fullName)
        speakerName.text = account.fullName
        speakerEmail.text = account.email
    }

    override fun showConnecting() {
        headerState.text = resources.getString(R.string.n)
        headerState.visibility = View.VISIBLE
        participantsCounter.visibility = View.GONE
    }

    /**
     * Shows the other header text, empties the adapter and hides the list and the counter.
     */
    override fun hideConnecting() {
        headerState.text = resources.getString(R.string.f)
        headerState.visibility = View.VISIBLE
        this.adapter?.clear()
        participantsCounter.visibility = View.GONE
        participantsRecycler.visibility = View.GONE
    }

    /**
     * The permission host sees the result before the base class does.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionHost.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The first call expands the sheet with the anchor on and returns true. It returns
     * false only when the sheet is already expanded.
     */
    override val isShareAvailable: Boolean get() {
        return if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.isAnchorEnabled = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            true
        } else {
            false
        }
    }

    /**
     * This has a side effect: it moves the sheet and returns true only when the state actually
     * changed. In landscape it hides the sheet. In portrait it turns the anchor off and drops an
     * expanded sheet to half-expanded. The back callback relies on false meaning nothing was done.
     */
    override val isViewFinderActive: Boolean get() {
        if (isLandscape) {
            if (behavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
                return true
            }
        } else {
            behavior.isAnchorEnabled = false
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                return true
            }
        }
        return false
    }

    /**
     * Each flag picks one icon and label pair; the disabled pair is shown when enabled is false.
     */
    override fun setAudioEnabled(enabled: Boolean) {
        if (enabled) {
            audioIcon.setImageResource(R.drawable.f)
            audioText.setText(R.string.o)
        } else {
            audioIcon.setImageResource(R.drawable.d)
            audioText.setText(R.string.q)
        }
    }

    override fun setSpeakerEnabled(enabled: Boolean) {
        if (enabled) {
            volumeIcon.setImageResource(R.drawable.c)
        } else {
            volumeIcon.setImageResource(R.drawable.b)
        }
    }

    override fun setVideoEnabled(enabled: Boolean) {
        if (enabled) {
            videoIcon.setImageResource(R.drawable.g)
            videoText.setText(R.string.p)
        } else {
            videoIcon.setImageResource(R.drawable.e)
            videoText.setText(R.string.r)
        }
    }

    /**
     * Does nothing until showConversation has created the adapter.
     */
    override fun showParticipants(list: List<MailConversationParticipant>) {
        adapter?.setParticipants(list)
    }

    override fun showParticipantsCount(count: Int) {
        // count is both the plural quantity and the format argument, so a count of 3 selects the
        // form for 3 and prints 3.
        participantsCounter.text = resources.getQuantityString(R.plurals.a, count, count)
    }

    /**
     * Order matters here. The previously focused participant is given its unfocused sinks before
     * the new speaker is bound to the single talking renderer. Without that step two participants
     * would feed the same renderer. If the same speaker is shown again, it is unfocused and then
     * refocused.
     */
    override fun showSpeaker(conversation: Conversation, speaker: MailConversationParticipant) {
        speakerName.text = speaker.fullName
        speakerEmail.text = speaker.login

        if (!speaker.hasVideo) {
            participantTalking.visibility = View.GONE
            overlay.visibility = View.GONE
            speakerAvatar.visibility = View.VISIBLE
            avatarLoader.loadAvatar(speakerAvatar, speaker.login, speaker.fullName)
        } else {
            speakerAvatar.visibility = View.GONE
            overlay.visibility = View.VISIBLE
            participantTalking.visibility = View.VISIBLE
        }

        noAudio.visibility = if (speaker.hasAudio) View.GONE else View.VISIBLE
        pinIcon.visibility = if (speaker.isPinned) View.VISIBLE else View.GONE

        // Detach the previous speaker from the focused renderer
        this.participant?.let { current ->
            val unfocus = rendererState.clearFocus(conversation, current.login)
            conversation.setParticipantSinks(current.conversationParticipant, unfocus)
        }

        // Binding and updating come before the renderer check, because the renderer is read only
        // after bind. New sinks are set only when a renderer exists, but the speaker is recorded
        // either way.
        participantTalking.bind(speaker, conversation.getEglContext())
        participantTalking.update()
        participantTalking.renderer?.let {
            // A front camera speaker's renderer is rotated 180 degrees and any other speaker's is
            // left at 0.
            participantTalking.setRendererRotation(if (speaker.isFrontCamera) {
                180F
            } else {
                0F
            })
            val newSinks = rendererState.focusRenderer(conversation, speaker.login, participantTalking.renderer!!)
            conversation.setParticipantSinks(speaker.conversationParticipant, newSinks)
        }

        this.participant = speaker
    }

    /**
     * Also used by the back callback and by the copy-link click.
     */
    fun showToast(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("RestrictedApi")
    private fun startCamera(useFrontCamera: Boolean) {
        val lensFacing = if (!useFrontCamera) {
            CameraSelector.LENS_FACING_BACK
        } else {
            CameraSelector.LENS_FACING_FRONT
        }
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            preview = Preview.Builder()
                .setTargetAspectRatio(aspectRatio)
                .setTargetRotation(rotation)
                .build()
            cameraProvider.unbindAll()
            try {
                cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector, preview)
                preview?.setSurfaceProvider(viewFinder.createSurfaceProvider())
            } catch (exc: Exception) {
                logger.error("cameraX error", exc)
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * Runs only when a preview exists and clears it afterwards, so a second call does nothing.
     * Only the preview use case is unbound.
     */
    private fun stopCamera() {
        if (preview != null) {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
            val cameraProvider = cameraProviderFuture.get()
            cameraProvider.unbind(preview)
            preview = null
        }
    }

    override fun showError() {
        Toast.makeText(activity, R.string.g, Toast.LENGTH_SHORT).show()
    }

    /**
     * The adapter's flag covers holders bound later. The loop updates holders that are attached
     * now, and a null child is skipped by the let.
     */
    private fun updateParticipantViews(enabled: Boolean) {
        adapter?.let { adapter ->
            adapter.setEnabled(enabled)
            for (i in 0..participantsRecycler.childCount) {
                participantsRecycler.getChildAt(i)?.let { child ->
                    val holder = participantsRecycler.getChildViewHolder(child)
                    (holder as RenderAdapter.VH).setEnabled(enabled)
                }
            }
        }
    }

    /**
     * In portrait this collapses the sheet and enables the participant tiles. In landscape it
     * fades the list, toolbar and buttons out instead.
     */
    override fun startViewFinder() {
        if (!isLandscape) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            updateParticipantViews(true)
        } else {
            animateOverlay(true)
        }
    }

    /**
     * In portrait the sheet returns to half-expanded; in landscape the controls fade back in.
     * Participant tiles end up enabled only in landscape.
     */
    override fun stopViewFinder() {
        if (!isLandscape) {
            behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        } else {
            animateOverlay(false)
        }
        updateParticipantViews(isLandscape)
    }

    /**
     * Fades the list, toolbar and buttons together over 180 ms. When reversed is true the alpha
     * runs from 1 to 0, so an animated value of 0.2 gives alpha 0.8. Otherwise the alpha runs from
     * 0 to 1.
     */
    private fun animateOverlay(reversed: Boolean) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { valueAnimator ->
            var progress = valueAnimator.animatedValue as Float
            if (reversed) {
                progress = 1 - progress
            }
            participantsRecycler.alpha = progress
            participantToolbar.alpha = progress
            buttonContainer.alpha = progress
        }
        animator.duration = 180L
        animator.start()
    }
}
