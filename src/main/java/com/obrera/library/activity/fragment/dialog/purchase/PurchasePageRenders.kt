/*
 * A purchase-dialog page that sells render products, built as a ConstraintLayout tab. The internal
 * constructor wires the dependencies, builds two horizontal product lists, the benefit rows and a
 * "learn more" hint, restores any saved payment, and then loads products from PaymentManager.
 * Picking a product logs a statistics event and starts a paid purchase. waitForPurchaseFinish then
 * reports the outcome through PurchaseDialog.setPurchaseState. activeProduct and activePaymentId
 * are shared between purchasing and toBundle/restoreState, so a payment in progress survives a
 * state save. When loading fails, an error is shown and a network receiver retries the load once
 * the device is back online.
 */
package com.obrera.library.activity.fragment.dialog.purchase

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obrera.library.R
import com.obrera.library.activity.helper.HelperPayment
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.User
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase
import com.obrera.library.model.payments.PaymentManager
import com.obrera.library.model.payments.Product
import com.obrera.library.model.payments.ProductListInfo
import com.obrera.library.model.payments.ProductSku
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.model.payments.PurchaseRenderBenefit
import com.obrera.library.services.Key
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.rx.RxSchedulers
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.services.rx.RxUtils
import com.obrera.library.services.utility.BundleBuilder
import com.obrera.library.services.utility.BundleParser
import com.obrera.library.services.utility.Formatter
import com.obrera.library.services.utility.SystemUtils
import com.obrera.library.widget.ImageSlider
import com.obrera.library.widget.ItemDecorationHorizontal
import com.obrera.library.widget.ViewsPagerAdapter
import com.obrera.library.widget.preloader.PreloaderContainer
import com.obrera.library.widget.preloader.PreloaderCoverView

import rx.Observable

class PurchasePageRenders : ConstraintLayout, PurchasePage, ProductsAdapter.OnProductSelected {

	/**
	 * Read from resources once at construction and used for every learn-more fade in and out.
	 */
	private val slowAnimationDuration = resources.getInteger(R.integer.animation_duration_slow).toLong()

	/**
	 * Only the internal constructor assigns these lateinit fields.
	 */
	private lateinit var dialog: PurchaseDialog
	private lateinit var applicationConfiguration: ApplicationConfiguration
	private lateinit var helperPayment: HelperPayment
	private lateinit var userManager: UserManager
	/**
	 * A snapshot of the logged-in user at construction time; it is not refreshed, although
	 * purchaseWithMoney checks userManager.isLoggedIn live.
	 */
	private var user: User? = null
	private var saveToFile: Boolean = false
	private lateinit var paymentManager: PaymentManager
	private lateinit var formatter: Formatter
	private lateinit var preloader: PreloaderContainer
	/**
	 * Once true, updateProductsList no longer loads and only sets updateListOnResume.
	 */
	private var paused: Boolean = false
	private var updateListOnResume: Boolean = false
	private var products: MutableList<ProductListInfo>? = null
	/**
	 * The activity the receiver was registered on is kept so that destroyReceiver unregisters it
	 * from that same activity.
	 */
	private var receiver: BroadcastReceiver? = null
	private var receiverActivity: Activity? = null
	/**
	 * True while a paymentWaitForFinish subscription is pending; restoreState checks it so it does
	 * not start a second wait.
	 */
	private var waiting: Boolean = false
	private var activePaymentId: Long? = null
	private var activeProduct: Product? = null
	override val type: ProductSkuType
		get() = ProductSkuType.TYPE_SNAPSHOT

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	internal constructor(dialog: PurchaseDialog,
						 applicationConfiguration: ApplicationConfiguration,
						 helperPayment: HelperPayment,
						 userManager: UserManager,
						 saveToFile: Boolean,
						 savedInstanceState: Bundle?,
						 paymentManager: PaymentManager,
						 formatter: Formatter) : super(dialog.requireContext()) {
		this.dialog = dialog
		this.applicationConfiguration = applicationConfiguration
		this.helperPayment = helperPayment
		this.userManager = userManager
		this.user = userManager.loggedIn
		this.saveToFile = saveToFile
		this.paymentManager = paymentManager
		this.formatter = formatter

		// Passing this as the root attaches the inflated children directly to this layout, so the
		// findViewById calls below resolve.
		ViewGroup.inflate(context, R.layout.dialog_purchase_page_renders, this)

		// The preloader hides its logo, uses a transparent background and draws in the dark theme
		// colour.
		preloader = PreloaderContainer(findViewById<PreloaderCoverView>(R.id.preloader1)).apply {
			get().setLogoVisible(false).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent)).setColor(ContextCompat.getColor(context, R.color.p5d_eerie_black))
		}

		findViewById<RecyclerView>(R.id.purchaseRendersList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
		findViewById<RecyclerView>(R.id.purchaseRendersListBottom).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
		// A single decoration instance supplies the item spacing for both lists.
		with(ItemDecorationHorizontal(context, R.dimen.p5d_space_tiny, R.dimen.p5d_space_medium)) {
			findViewById<RecyclerView>(R.id.purchaseRendersList).addItemDecoration(this)
			findViewById<RecyclerView>(R.id.purchaseRendersListBottom).addItemDecoration(this)
		}

		// Restoring first lets a saved payment resume waiting before the product list is
		// requested. updateProductsList later replaces the restored products.
		restoreState(savedInstanceState)
		updateProductsList()
		setupBenefits()
		setupLearnMoreButton()

		//Elevation gives the image slider a shadow
		findViewById<ImageSlider>(R.id.purchaseRendersImageSlider).let {
			ViewCompat.setElevation(it, context.resources.getDimensionPixelSize(R.dimen.p5d_space_medium).toFloat())
		}
	}

	override fun createTabConfig() = ViewsPagerAdapter.TabConfig(
			context.let { type.getIcon(it) },
			type.getTitle(context, applicationConfiguration), this)

	override fun onBackPressed() = false

	fun launchStartAnimation() {
		findViewById<ImageSlider>(R.id.purchaseRendersImageSlider).launchStartAnimation()
	}

	override fun onPause() {
		paused = true
	}

	override fun onResume() {
	}

	override fun onDestroy() {
	}

	/**
	 * If the SKU is missing, the selection is dropped: nothing is logged and no purchase starts.
	 */
	override fun onProductSelected(productRow: ProductListInfo) {
		val product = productRow.product
		val productType = try {
			product.sku.type
		} catch (ignored: ProductSku.MissingSkuException) {
			return
		}
		// Only snapshot, catalog and texture SKUs map to a statistics type. Other types skip the
		// event but are still purchased.
		val type = if (productType == ProductSkuType.TYPE_SNAPSHOT) {
			StatisticsEventPurchase.Type.snapshots
		} else if (productType == ProductSkuType.TYPE_CATALOG) {
			StatisticsEventPurchase.Type.catalog
		} else if (productType == ProductSkuType.TYPE_TEXTURE) {
			StatisticsEventPurchase.Type.textures
		} else null

		if (type != null) {
			try {
				StatisticsEventPurchase.purchaseItem(type, product.sku.name)
			} catch (ignored: ProductSku.MissingSkuException) {
			}
		}
		purchaseWithMoney(product)
	}

	//<editor-fold desc="Saved State">
	override fun toBundle(): Bundle {
		val builder = BundleBuilder()
		this@PurchasePageRenders.activePaymentId?.let { builder.set(Key.activePaymentId, it) }
		builder.set(Key.activeProduct, this@PurchasePageRenders.activeProduct?.toBundle())
		return builder.build()
	}

	private fun restoreState(savedInstanceState: Bundle?) {
		// A null bundle means there is nothing to restore, so all fields keep their initial
		// values.
		if (savedInstanceState == null) return
		val data = BundleParser(savedInstanceState)
		val activeProductBundle = data.getBundle(Key.activeProduct, null)
		val itemsBundle = data.getBundle(Key.items, null)

		if (activeProductBundle != null) this@PurchasePageRenders.activeProduct = Product(activeProductBundle)

		// Because restoreState runs from the constructor, activePaymentId is still null here, so
		// it is taken from the bundle whenever the key exists.
		if (this@PurchasePageRenders.activePaymentId == null) {
			if (data.contains(Key.activePaymentId)) {
				this@PurchasePageRenders.activePaymentId = data.get(Key.activePaymentId, 0L)
			} else {
				this@PurchasePageRenders.activePaymentId = null
			}
		}
		this@PurchasePageRenders.products = ArrayList()
		// With a missing total the default 0 still adds one entry. The loop adds total + 1 entries
		// from keys "0" to total: total 2 reads "0", "1" and "2". If the items bundle is absent,
		// each ProductListInfo receives null.
		val total = data.get(Key.total, 0)
		if (total >= 0) {
			var i = 0
			while (true) {
				this@PurchasePageRenders.products!!.add(ProductListInfo(itemsBundle?.getBundle(i.toString())))
				if (i == total) break
				i++
			}
		}
		// A payment that was in progress when the state was saved is watched again, using the
		// restored activeProduct.
		if (this@PurchasePageRenders.activePaymentId != null && !this@PurchasePageRenders.waiting) {
			this@PurchasePageRenders.waitForPurchaseFinish(this@PurchasePageRenders.activePaymentId!!)
		}
	}
	//</editor-fold>

	//<editor-fold desc="Purchasing">
	private fun setPurchaseState(state: PurchasePaymentState) {
		// Results are reported through PurchaseDialog's static setter, not through the dialog
		// field.
		PurchaseDialog.setPurchaseState(state)
	}

	private fun waitForPurchaseFinish(paymentId: Long) {
		this@PurchasePageRenders.waiting = true
		// Both outcomes report the state before clearing activeProduct, because
		// PurchasePaymentState reads activeProduct and would otherwise get null. Only the error
		// path passes the exception along.
		helperPayment.paymentWaitForFinish(this@PurchasePageRenders.user, paymentId, this@PurchasePageRenders.activeProduct, this@PurchasePageRenders.saveToFile).subscribe(object : RxSubscriberSafe<Void>() {
			override fun onCompleted() {
				this@PurchasePageRenders.setPurchaseState(PurchasePaymentState(this@PurchasePageRenders.type, this@PurchasePageRenders.activeProduct))
				this@PurchasePageRenders.activeProduct = null
				this@PurchasePageRenders.waiting = false
			}

			override fun onErrorSafe(e: Throwable?) {
				this@PurchasePageRenders.setPurchaseState(PurchasePaymentState(this@PurchasePageRenders.type, this@PurchasePageRenders.activeProduct, e))
				this@PurchasePageRenders.activeProduct = null
				this@PurchasePageRenders.waiting = false
			}
		})
	}

	/**
	 * Start a paid purchase of the product and wait in the background until it finishes
	 *
	 * @param product Payment item
	 */
	private fun purchaseWithMoney(product: Product) {
		try {
			// A consumable SKU requires a logged-in user. A product without a SKU is reported as
			// billing not supported, and no payment starts in either case.
			if (!userManager.isLoggedIn && product.sku.isConsumable) {
				setPurchaseState(PurchasePaymentState(type, product, ErrorMessageException(R.string.purchase_requires_authentication)))
				return
			}
		} catch (ex: ProductSku.MissingSkuException) {
			setPurchaseState(PurchasePaymentState(type, product, ErrorMessageException(R.string.error_billing_not_supported)))
			return
		}

		setPurchaseState(PurchasePaymentState(type, R.string.purchase_started, product, false))

		// activeProduct is set before paymentStart, so a state save made during the start already
		// holds the product. This subscriber adds no handling of its own, so the outcome reaches
		// the dialog only through waitForPurchaseFinish.
		RxUtils.background(Observable.OnSubscribe<Void> { _ ->
			this@PurchasePageRenders.activeProduct = product
			this@PurchasePageRenders.activePaymentId = helperPayment.paymentStart(this@PurchasePageRenders.user, this@PurchasePageRenders.dialog.getActivity(), product)
			this@PurchasePageRenders.waitForPurchaseFinish(this@PurchasePageRenders.activePaymentId!!)
		}).subscribe(RxSubscriberSafe())
	}
	//</editor-fold>

	//<editor-fold desc="Purchasing View">
	private fun setupBenefits() {
		val layout = findViewById<LinearLayout>(R.id.purchaseRendersBenefits)
		// Each of the five benefits inflates its own row without a parent, fills in the icon,
		// title and explanation, and is then appended to the benefits layout in list order.
		listOf(
				PurchaseRenderBenefit(R.drawable.icon_purchase_renders_benefit_lighting, R.string.purchase_renders_benefit_title_lighting, R.string.purchase_renders_benefit_explanation_lighting),
				PurchaseRenderBenefit(R.drawable.icon_purchase_renders_benefit_shadows, R.string.purchase_renders_benefit_title_shadows, R.string.purchase_renders_benefit_explanation_shadows),
				PurchaseRenderBenefit(R.drawable.icon_purchase_renders_benefit_physics, R.string.purchase_renders_benefit_title_physics, R.string.purchase_renders_benefit_explanation_physics),
				PurchaseRenderBenefit(R.drawable.icon_purchase_renders_benefit_translucence, R.string.purchase_renders_benefit_title_translucence, R.string.purchase_renders_benefit_explanation_translucence),
				PurchaseRenderBenefit(R.drawable.icon_purchase_renders_benefit_materials, R.string.purchase_renders_benefit_title_materials, R.string.purchase_renders_benefit_explanation_materials))
				.forEach {
					ViewGroup.inflate(context, R.layout.dialog_purchase_page_renders_benefit, null).also { view ->
						view.findViewById<ImageView>(R.id.purchaseRendersBenefitImage).setImageResource(it.icon)
						view.findViewById<TextView>(R.id.purchaseRendersBenefitTitle).let { it_ ->
							it_.text = view.context.getText(it.title)
						}
						view.findViewById<TextView>(R.id.purchaseRendersBenefitExplanation).let { it_ ->
							it_.text = view.context.getText(it.explanation)
						}
					}.also {
						layout.addView(it)
					}
				}
	}

	/**
	 * Handle learn more view
	 */
	private fun setupLearnMoreButton() {
		findViewById<LinearLayout>(R.id.purchaseRendersLearnMore).setOnClickListener {
			// Scrolls down by the benefits layout's y offset within its parent, which brings the
			// benefit rows into view, and then fades the hint out.
			findViewById<ScrollView>(R.id.purchaseRendersScrollView).smoothScrollBy(0, findViewById<LinearLayout>(R.id.purchaseRendersBenefits).y.toInt())
			turnOffLearnMore()
		}
		findViewById<ScrollView>(R.id.purchaseRendersScrollView).viewTreeObserver.addOnScrollChangedListener {
			val scrollView = findViewById<ScrollView>(R.id.purchaseRendersScrollView)
			// A scroll offset of 11 px or more hides the hint. Returning to 10 px or less makes it
			// visible again and fades it back to full opacity.
			if (scrollView.scrollY > 10) {
				turnOffLearnMore()
			} else {
				findViewById<LinearLayout>(R.id.purchaseRendersLearnMore).visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.purchaseRendersLearnMore).animate().alpha(1f).setDuration(slowAnimationDuration)
			}
		}
	}

	/**
	 * The hint fades to transparent over the slow duration and is set to GONE only when the fade
	 * ends, so it stops taking space and clicks.
	 */
	private fun turnOffLearnMore() {
		findViewById<LinearLayout>(R.id.purchaseRendersLearnMore).animate().apply {
			alpha(0F)
			duration = slowAnimationDuration
			withEndAction {
				findViewById<LinearLayout>(R.id.purchaseRendersLearnMore).visibility = View.GONE
			}
		}
	}
	//</editor-fold>

	//<editor-fold desc="Product List">
	private fun updateProductsList() {
		// While paused, or while the dialog has no activity, no request is made and only
		// updateListOnResume is set.
		if (paused || dialog.activity == null) {
			updateListOnResume = true
			return
		}

		// Any earlier error state is cleared and the preloader is shown before the request is
		// made.
		findViewById<RecyclerView>(R.id.purchaseRendersList).visibility = View.VISIBLE
		findViewById<RecyclerView>(R.id.purchaseRendersListBottom).visibility = View.VISIBLE
		findViewById<TextView>(R.id.errorMessage).visibility = View.GONE
		findViewById<TextView>(R.id.errorMessageBottom).visibility = View.GONE
		preloader.get().show(R.string.loading_purchase_information, true)

		// limit(3) caps the number of emitted arrays at three, not the number of products in an
		// array. Results are observed on the main thread because the handlers touch views.
		paymentManager.getProducts(type, user).limit(3).observeOn(RxSchedulers.mainThread).subscribe(object : RxSubscriberSafe<Array<ProductListInfo>>() {
			override fun onCompleted() {
				preloader.get().hide()
			}

			override fun onErrorSafe(e: Throwable?) {
				this@PurchasePageRenders.onProductLoadFailed(e)
			}

			override fun onNext(productListInfos: Array<ProductListInfo>) {
				this@PurchasePageRenders.onProductsLoadFinished(productListInfos)
			}
		})
	}

	private fun onProductsLoadFinished(result: Array<ProductListInfo>) {
		// An empty result counts as a failure with a null error.
		if (result.isEmpty()) {
			onProductLoadFailed(null)
			return
		}
		// Each list gets its own adapter over the same array, with this page as the selection
		// listener. A later emission replaces both adapters.
		findViewById<RecyclerView>(R.id.purchaseRendersList).adapter = ProductsAdapter(formatter, this, result)
		findViewById<RecyclerView>(R.id.purchaseRendersListBottom).adapter = ProductsAdapter(formatter, this, result)
		products = result.toMutableList()
		preloader.get().hide()
	}

	private fun onProductLoadFailed(e: Throwable?) {
		if (e == null && ProductSkuType.TYPE_CATALOG_ITEM == type) {
			showError(ErrorMessageException(R.string.error_all_catalog_items_unlocked))
			return
		}
		// An error without an extractable ErrorMessageException falls back to the generic
		// purchase-list message. The network check may then register a retry.
		val error = ErrorMessageException.extract(e)
		showError(error ?: ErrorMessageException(R.string.error_purchase_list))
		validateNetwork()
	}

	private fun showError(error: Throwable) {
		val errorMessageException = ErrorMessageException.extract(error)
		findViewById<RecyclerView>(R.id.purchaseRendersList).visibility = View.GONE
		findViewById<RecyclerView>(R.id.purchaseRendersListBottom).visibility = View.GONE
		findViewById<TextView>(R.id.errorMessage).visibility = View.VISIBLE
		findViewById<TextView>(R.id.errorMessageBottom).visibility = View.VISIBLE
		// An extractable ErrorMessageException is turned into localized text; otherwise the raw
		// throwable message is shown. The bottom label copies the top one.
		findViewById<TextView>(R.id.errorMessage).text = if (errorMessageException == null) error.message else ErrorMessageException.getError(context, errorMessageException)
		findViewById<TextView>(R.id.errorMessageBottom).text = findViewById<TextView>(R.id.errorMessage).text
		preloader.get().hide()
	}

	private fun validateNetwork(): Boolean {
		// If there is no activity, nothing is registered and false is returned.
		dialog.activity?.let {
			//Check if device is online
			if (SystemUtils.isOnline(it)) {
				// When the device is online, any pending receiver is removed and true is returned.
				destroyReceiver()
				return true
			}
			//Wait until device is online
			if (this@PurchasePageRenders.receiver == null) {
				this@PurchasePageRenders.receiverActivity = it
				receiver = SystemUtils.registerReceiverNetworkChange(it, object : BroadcastReceiver() {
					override fun onReceive(context: Context, intent: Intent) {
						if (SystemUtils.isOnline(context)) {
							this@PurchasePageRenders.destroyReceiver()
							this@PurchasePageRenders.updateProductsList()
						}
					}
				})
			}
		}
		return false
	}

	private fun destroyReceiver() {
		// When no receiver is registered, this does nothing. Otherwise the receiver is
		// unregistered and both fields are cleared, so validateNetwork can register again.
		this@PurchasePageRenders.receiver?.let {
			this@PurchasePageRenders.receiverActivity?.unregisterReceiver(it)
			this@PurchasePageRenders.receiverActivity = null
			this@PurchasePageRenders.receiver = null
		}
	}
	//</editor-fold>
}
