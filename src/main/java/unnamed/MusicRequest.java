package unnamed;

/**
 * Body of getAudioByCatalogId: page, catalog_id and item_count, as CatalogSyncState sends them.
 */
public class MusicRequest extends CatalogSyncState {
}
