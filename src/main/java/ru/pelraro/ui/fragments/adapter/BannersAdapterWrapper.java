package ru.pelraro.ui.fragments.adapter;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadsAdapter;

/**
 * A mail list as shown: its plates, its meta threads, its mails, then its banners.
 */
public class BannersAdapterWrapper extends AbstractCompositeAdapter<BaseMailMessagesAdapter<?, ?>> {
    private final BannersAdapter bannersAdapter;
    private final AdapterEventsService eventsService = new AdapterEventsService();
    private StrategyPositionConverter.AdapterCustomIdDecorator positionConverter;

    public BannersAdapterWrapper(BaseMailMessagesAdapter<?, ?> adapter, BannersAdapter bannersAdapter,
                                 MetaThreadsAdapter metaThreadsAdapter, PositionInfoFactory positionInfoFactory,
                                 AdapterConfiguration configuration) {
        super(adapter);
        this.bannersAdapter = bannersAdapter;
        addPart(configuration == null ? null : configuration.adapter);
        addPart(metaThreadsAdapter);
        addPart(adapter);
        if (positionInfoFactory.isBannerAllowed(adapter.getItemCount())) {
            addPart(bannersAdapter);
        }
    }

    public BannersAdapterWrapper(BaseMailMessagesAdapter<?, ?> adapter, BannersAdapter bannersAdapter,
                                 MetaThreadsAdapter metaThreadsAdapter) {
        this(adapter, bannersAdapter, metaThreadsAdapter, new PositionInfoFactory(), null);
    }

    public BannersAdapterWrapper(BaseMailMessagesAdapter<?, ?> adapter, BannersAdapter bannersAdapter,
                                 MetaThreadsAdapter metaThreadsAdapter, AdapterConfiguration configuration) {
        this(adapter, bannersAdapter, metaThreadsAdapter, new PositionInfoFactory(), configuration);
    }

    /** The mails alone: no plates, meta threads or banners. */
    public BannersAdapterWrapper(BaseMailMessagesAdapter<?, ?> adapter) {
        this(adapter, null, null, new PositionInfoFactory(), null);
    }

    public BannersAdapterWrapper(BaseMailMessagesAdapter<?, ?> adapter,
                                 StrategyPositionConverter.AdapterCustomIdDecorator positionConverter,
                                 BannersAdapter bannersAdapter, MetaThreadsAdapter metaThreadsAdapter,
                                 AdapterConfiguration configuration) {
        this(adapter, positionConverter, bannersAdapter, metaThreadsAdapter, new PositionInfoFactory(), configuration);
    }

    public BannersAdapterWrapper(BaseMailMessagesAdapter<?, ?> adapter,
                                 StrategyPositionConverter.AdapterCustomIdDecorator positionConverter,
                                 BannersAdapter bannersAdapter, MetaThreadsAdapter metaThreadsAdapter,
                                 PositionInfoFactory positionInfoFactory, AdapterConfiguration configuration) {
        this(adapter, bannersAdapter, metaThreadsAdapter, positionInfoFactory, configuration);
        this.positionConverter = positionConverter;
    }

    /** The custom ids of the mails' rows, where the list has them (else null). */
    public StrategyPositionConverter.AdapterCustomIdDecorator getPositionConverter() {
        return positionConverter;
    }

    /**
     * Mixes the decorator's adapter into the list where the strategy says (an adapter already shown
     * keeps its one place); the list shows it from {@link #prepare()} on.
     */
    public void addAdmixture(int type, StrategyPositionConverter.AdapterCustomIdDecorator decorator,
                             AdmixtureFixedStrategy strategy) {
        addPart(decorator.getWrappedAdapter());
    }

    /** Lays the list out again with what was mixed in. */
    public void prepare() {
        onPartsChanged();
    }

    public AdapterEventsService getEventsService() {
        return eventsService;
    }

    public BannersAdapter getBannersAdapter() {
        return bannersAdapter;
    }

    public void destroyBanners() {
        if (bannersAdapter != null) {
            bannersAdapter.destroy();
        }
    }

    @Override
    protected void onPartsChanged() {
        super.onPartsChanged();
        eventsService.onAdapterChanged();
    }

    /**
     * What a list mixes into its mails besides banners (its plates, a thread's header) and where it goes.
     */
    public static class AdapterConfiguration {
        private final RecyclerView.Adapter<?> adapter;
        private AdmixtureFixedStrategy admixtureStrategy;

        public AdapterConfiguration(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
        }

        public void setAdmixtureStrategy(AdmixtureFixedStrategy admixtureStrategy) {
            this.admixtureStrategy = admixtureStrategy;
        }
    }
}
