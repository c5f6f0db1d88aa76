package ru.pelraro.ui.fragments.adapter;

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
        addPart(configuration == null ? null : configuration.plateAdapter);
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

    /** The mails alone: no plates, meta threads or banners. */
    public BannersAdapterWrapper(BaseMailMessagesAdapter<?, ?> adapter) {
        this(adapter, null, null, new PositionInfoFactory(), null);
    }

    public BannersAdapterWrapper(BaseMailMessagesAdapter<?, ?> adapter,
                                 StrategyPositionConverter.AdapterCustomIdDecorator positionConverter,
                                 BannersAdapter bannersAdapter, MetaThreadsAdapter metaThreadsAdapter,
                                 AdapterConfiguration configuration) {
        this(adapter, bannersAdapter, metaThreadsAdapter, new PositionInfoFactory(), configuration);
        this.positionConverter = positionConverter;
    }

    /** The custom ids of the mails' rows, where the list has them (else null). */
    public StrategyPositionConverter.AdapterCustomIdDecorator getPositionConverter() {
        return positionConverter;
    }

    public AdapterEventsService getEventsService() {
        return eventsService;
    }

    public BannersAdapter getBannersAdapter() {
        return bannersAdapter;
    }

    @Override
    protected void onPartsChanged() {
        super.onPartsChanged();
        eventsService.onAdapterChanged();
    }

    /**
     * What a list mixes into its mails besides banners: the plates and where they go.
     */
    public static class AdapterConfiguration {
        private final PlateAdapter plateAdapter;
        private AdmixtureFixedStrategy admixtureStrategy;

        public AdapterConfiguration(PlateAdapter plateAdapter) {
            this.plateAdapter = plateAdapter;
        }

        public void setAdmixtureStrategy(AdmixtureFixedStrategy admixtureStrategy) {
            this.admixtureStrategy = admixtureStrategy;
        }
    }
}
