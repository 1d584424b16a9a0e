/*
 * Implements the CRUD service on SmilesCache alone. Each member is stored in the GET_MEMBER_CACHE
 * namespace under its member number. insert and update write that entry, delete removes it, and
 * fetch returns a list holding zero or one member.
 */
package br.com.melnelix.example;

import br.com.melnelix.framework.caching.SmilesCache;
import br.com.melnelix.framework.caching.SmilesTimeCache;
import br.com.melnelix.framework.caching.enums.CacheTypeEnum;
import br.com.melnelix.framework.caching.enums.SmilesTimeCacheEnum;
import br.com.melnelix.framework.commons.services.AbstractSmilesServiceImpl;
import br.com.melnelix.framework.commons.services.SmilesCrudService;
import br.com.melnelix.framework.logging.annotations.MonitorLog;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/** Keeps members in the cache, for ten minutes; every call is monitored. */
@MonitorLog
public class MemberService extends AbstractSmilesServiceImpl implements SmilesCrudService<Member> {

	/**
	 * The namespace is the enum constant's name, so it is the same GET_MEMBER_CACHE string
	 * wherever that constant is used.
	 */
	private static final String MEMBERS = CacheTypeEnum.GET_MEMBER_CACHE.name();

	@Autowired
	private SmilesCache cache;

	@Override
	public void insert(Member model) {
		// Each write gives the entry a new ten-minute lifetime.
		cache.add(MEMBERS, model.getMemberNumber(), model, new SmilesTimeCache(SmilesTimeCacheEnum.MIN, 10));
	}

	@Override
	public void update(Member model) {
		insert(model);
	}

	@Override
	public void delete(Member model) {
		cache.remove(MEMBERS, model.getMemberNumber());
	}

	@Override
	public List<Member> fetch(Member model) {
		List<Member> found = new ArrayList<Member>();
		// The cast assumes only Member objects are stored in this namespace; null means the entry
		// is absent or has expired.
		Member member = (Member) cache.get(MEMBERS, model.getMemberNumber());
		if (member != null) {
			found.add(member);
		}
		return found;
	}
}
