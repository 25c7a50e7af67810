// Stand-in for the billing server's connection manager, which is not rebuilt here: it keeps
// objects as FLists, keyed by poid, in the folder that infranet.cm.dir of the working directory's
// Infranet.properties names, and answers the opcodes the program calls. All connections of one
// process share one store. At every start it reads afresh each templates/NAME.xml as a
// /config/gel/template object and each line "LOGIN SERVICE_TYPE ACCOUNT_NUMBER [BALANCE_GROUP]" of
// services.txt as a service, in the account's own balance group when none is given; what runs
// create is kept in store.ser, with a readable copy in objects.txt.
package com.portal.pcm;

import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldBalGrpObj;
import com.portal.pcm.fields.FldGelTemplate;
import com.portal.pcm.fields.FldGelTemplateInfo;
import com.portal.pcm.fields.FldLogin;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldObjType;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * Serves each opcode from a map kept in this process and written to a folder, where the library's
 * PortalContext sends the opcode to a connection manager over the network.
 */
public class PortalContext
{
	private static final long DB = 1;
	private static final Poid USER = new Poid(DB, 1, "/service/uel");
	private static final Object lock = new Object();
	private static File dir;
	// Read afresh at every start: the own login service, templates and services.
	private static Map<Poid, FList> fixed;
	// Created by runs and kept in the folder.
	private static Map<Poid, FList> saved;

	/**
	 * Only checks that infranet.cm.dir names a folder, and loads it once per process; the
	 * library's connect opens a network connection to the connection manager.
	 */
	public void connect() throws EBufException
	{
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream("Infranet.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new EBufException("Cannot connect: " + e);
		}
		String cmDir = props.getProperty("infranet.cm.dir");
		if (cmDir == null || !new File(cmDir.trim()).isDirectory())
			throw new EBufException("Cannot connect: no connection manager at infranet.cm.dir=" + cmDir);
		synchronized (lock) {
			if (dir == null)
				open(new File(cmDir.trim()));
		}
	}

	/**
	 * Always 1 in this stub; the library gives the database the connection is logged in to.
	 */
	public long getCurrentDB()
	{
		return DB;
	}

	public Poid getUserID()
	{
		return USER;
	}

	public FList opcode(int op, FList in) throws EBufException
	{
		return opcode(op, 0, in);
	}

	/**
	 * Flags count only in the default branch, and only bit 128; the library sends them to the
	 * connection manager with every opcode.
	 */
	public FList opcode(int op, int flags, FList in) throws EBufException
	{
		synchronized (lock) {
			Poid poid = in.get(FldPoid.getInst());
			FList out = new FList();
			switch (op) {
			case 1: // create
				Poid created = new Poid(DB, nextId(poid.getType()), poid.getType());
				out = copy(in);
				out.set(FldPoid.getInst(), created);
				saved.put(created, copy(out));
				save();
				return out;
			case 4: // read fields
				FList obj = copy(find(poid));
				for (Field field : in.fields.keySet())
					out.setField(field, obj.getField(field));
				out.set(FldPoid.getInst(), poid);
				return out;
			case 5: // write fields
				FList target = find(poid);
				for (Map.Entry<Field, Object> e : copy(in).fields.entrySet()) {
					Object old = target.fields.get(e.getKey());
					if (e.getValue() instanceof SparseArray && old instanceof SparseArray)
						((SparseArray) old).putAll((SparseArray) e.getValue());
					else
						target.setField(e.getKey(), e.getValue());
				}
				save();
				out.set(FldPoid.getInst(), poid);
				return out;
			// Only the type after "from" is read from the template, and each args element must
			// match by equality, so any operator in the template's where clause is ignored here,
			// unlike a real search.
			case 7: // search
				String[] words = in.get(FldTemplate.getInst()).split("\\s+");
				String type = words[Arrays.asList(words).indexOf("from") + 1];
				SparseArray args = in.get(FldArgs.getInst());
				int n = 0;
				for (Map.Entry<Poid, FList> e : all().entrySet()) {
					boolean match = type.equals(e.getKey().getType());
					for (FList arg : args.values())
						match = match && matches(e.getValue(), arg);
					if (match)
						out.setElement(FldResults.getInst(), n++, copy(e.getValue()));
				}
				out.set(FldPoid.getInst(), poid);
				return out;
			case 159: // find the service by its login
				String login = in.get(FldLogin.getInst());
				for (FList svc : all().values()) {
					Poid svcPoid = svc.get(FldPoid.getInst());
					if (svcPoid.getType().startsWith(String.valueOf(poid.getType()))
						&& login != null && login.equals(svc.get(FldLogin.getInst()))) {
						out.set(FldPoid.getInst(), svcPoid);
						out.set(FldAccountObj.getInst(), svc.get(FldAccountObj.getInst()));
						return out;
					}
				}
				throw new EBufException("No " + poid.getType() + " service with login " + login);
			// Any opcode number not listed above is stored as an event instead of being run.
			default: // an event: kept unless calculate-only (128) is asked for
				out = copy(in);
				if ((flags & 128) != 0)
					return out;
				String eventType = poid != null && poid.getId() == -1 ? poid.getType() : null;
				if (eventType == null)
					eventType = in.get(FldObjType.getInst());
				if (eventType == null)
					eventType = "/event";
				Poid event = new Poid(DB, nextId(eventType), eventType);
				saved.put(event, copy(in));
				save();
				out.set(FldPoid.getInst(), event);
				return out;
			}
		}
	}

	// Each field of the argument matches the object's own: a substruct field by field, a poid with
	// id -1 by its type, other values by equality.
	private static boolean matches(FList obj, FList arg)
	{
		for (Map.Entry<Field, Object> e : arg.fields.entrySet()) {
			Object want = e.getValue();
			Object have = obj.fields.get(e.getKey());
			if (want instanceof FList) {
				if (!(have instanceof FList) || !matches((FList) have, (FList) want))
					return false;
			} else if (want instanceof Poid && ((Poid) want).getId() == -1) {
				if (!(have instanceof Poid) || !Objects.equals(((Poid) want).getType(), ((Poid) have).getType()))
					return false;
			} else if (!Objects.equals(want, have)) {
				return false;
			}
		}
		return true;
	}

	private static Map<Poid, FList> all()
	{
		Map<Poid, FList> all = new LinkedHashMap<Poid, FList>(fixed);
		all.putAll(saved);
		return all;
	}

	private static FList find(Poid poid) throws EBufException
	{
		FList obj = saved.containsKey(poid) ? saved.get(poid) : fixed.get(poid);
		if (obj == null)
			throw new EBufException("No object " + poid);
		return obj;
	}

	private static long nextId(String type)
	{
		long id = 0;
		for (Poid p : all().keySet())
			if (p.getType().equals(type))
				id = Math.max(id, p.getId());
		return id + 1;
	}

	private static FList copy(FList flist) throws EBufException
	{
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(flist);
			return (FList) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new EBufException(e.toString());
		}
	}

	private static void open(File cmDir) throws EBufException
	{
		try {
			fixed = new LinkedHashMap<Poid, FList>();
			saved = new LinkedHashMap<Poid, FList>();
			File store = new File(cmDir, "store.ser");
			if (store.exists()) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(store))) {
					saved = (Map<Poid, FList>) in.readObject();
				}
			}
			FList user = new FList();
			user.set(FldPoid.getInst(), USER);
			user.set(FldAccountObj.getInst(), new Poid(DB, 1, "/account"));
			fixed.put(USER, user);
			File[] templates = new File(cmDir, "templates").listFiles((d, name) -> name.endsWith(".xml"));
			if (templates != null) {
				Arrays.sort(templates);
				for (File file : templates) {
					FList info = new FList();
					info.set(FldGelTemplate.getInst(), new ByteBuffer(Files.readAllBytes(file.toPath())));
					FList template = new FList();
					Poid poid = new Poid(DB, fixed.size(), "/config/gel/template");
					template.set(FldPoid.getInst(), poid);
					template.set(FldName.getInst(), file.getName().substring(0, file.getName().length() - 4));
					template.set(FldGelTemplateInfo.getInst(), info);
					fixed.put(poid, template);
				}
			}
			File services = new File(cmDir, "services.txt");
			if (services.exists()) {
				for (String line : Files.readAllLines(services.toPath())) {
					String[] words = line.trim().split("\\s+");
					if (words.length < 3)
						continue;
					FList svc = new FList();
					Poid poid = new Poid(DB, fixed.size(), words[1]);
					long account = Long.parseLong(words[2]);
					svc.set(FldPoid.getInst(), poid);
					svc.set(FldLogin.getInst(), words[0]);
					svc.set(FldAccountObj.getInst(), new Poid(DB, account, "/account"));
					long balGrp = words.length > 3 ? Long.parseLong(words[3]) : account;
					svc.set(FldBalGrpObj.getInst(), new Poid(DB, balGrp, "/balance_group"));
					fixed.put(poid, svc);
				}
			}
			dir = cmDir;
		} catch (IOException | ClassNotFoundException | RuntimeException e) {
			throw new EBufException("Cannot read the store in " + cmDir + ": " + e);
		}
	}

	private static void save() throws EBufException
	{
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "store.ser")));
			PrintWriter text = new PrintWriter(new File(dir, "objects.txt"))) {
			out.writeObject(saved);
			for (Map.Entry<Poid, FList> e : saved.entrySet())
				text.print(e.getKey() + "\n" + e.getValue().toString().replaceAll("(?m)^", "\t") + "\n");
		} catch (IOException e) {
			throw new EBufException("Cannot write the store in " + dir + ": " + e);
		}
	}
}
