package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.store.file.FileRecord;

/**
 * Download callback whose overloads cast the generic response to the file response type. Apart
 * from c, every hook does nothing or returns true.
 */
class IconDownloadCallback implements com.draratro.csx.b.a.c.ah {

    final FileRecord request;
    final UserIconSync owner;

    IconDownloadCallback(UserIconSync owner, FileRecord request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void a(com.draratro.csx.b.a.c.ag response, Object tag) {
        this.a((com.draratro.csx.b.a.c.n) response, tag);
    }

    public void a(com.draratro.csx.b.a.c.n response, Object tag) {
    }

    @Override
    public void a(Throwable error, com.draratro.csx.b.a.c.ag response, Object tag) {
        this.a(error, (com.draratro.csx.b.a.c.n) response, tag);
    }

    public void a(Throwable error, com.draratro.csx.b.a.c.n response, Object tag) {
    }

    @Override
    public boolean a(com.draratro.csx.b.a.d.n options, com.draratro.csx.b.a.c.ag response,
            Object tag) {
        return this.a(options, (com.draratro.csx.b.a.c.n) response, tag);
    }

    public boolean a(com.draratro.csx.b.a.d.n options, com.draratro.csx.b.a.c.n response,
            Object tag) {
        return true;
    }

    /**
     * Delegates to c, so the handler writes into the FileRecord given at construction, which
     * fetchIconStream then returns.
     */
    @Override
    public com.draratro.csx.b.a.d.n b(com.draratro.csx.b.a.c.ag response, Object tag) {
        return this.c((com.draratro.csx.b.a.c.n) response, tag);
    }

    public boolean b(com.draratro.csx.b.a.c.n response, Object tag) {
        return true;
    }

    @Override
    public boolean b(com.draratro.csx.b.a.d.n options, com.draratro.csx.b.a.c.ag response,
            Object tag) {
        return this.b(options, (com.draratro.csx.b.a.c.n) response, tag);
    }

    public boolean b(com.draratro.csx.b.a.d.n options, com.draratro.csx.b.a.c.n response,
            Object tag) {
        return true;
    }

    /** Supplies the record that receives the downloaded data. */
    public com.draratro.csx.b.a.d.n c(com.draratro.csx.b.a.c.n response, Object tag) {
        return this.request;

    }

    @Override
    public boolean c(com.draratro.csx.b.a.c.ag response, Object tag) {
        return this.b((com.draratro.csx.b.a.c.n) response, tag);
    }

}
